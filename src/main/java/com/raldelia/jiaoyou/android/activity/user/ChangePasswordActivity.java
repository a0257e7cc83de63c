/*
 * Checks a new password typed twice and sends both values to the password update endpoint. The
 * three checks run in order and stop at the first failure, so each tap shows at most one toast. On
 * a 200 response, the auth token from the response extras replaces the stored "auth" preference
 * and the screen closes. If no token comes back, the screen stays open.
 */
package com.raldelia.jiaoyou.android.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseListActivity {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("修改密码");
	}

	@ViewInject(R.id.et_password)
	private EditText passwordEdit;
	@ViewInject(R.id.et_rpassword)
	private EditText rePasswordEdit;

	@Event(R.id.btn_next)
	private void submit(View v) {
		final String password = passwordEdit.getText().toString();
		String repassword = rePasswordEdit.getText().toString();

		if (StringUtils.isEmpty(password)) {
			showTextToast("密码不能为空");
			return;
		}
		if (StringUtils.isEmpty(repassword)) {
			showTextToast("重复密码不能为空");
			return;
		}
		// This runs only after both emptiness checks, so "abc" against an empty repeat field
		// reports the empty field rather than a mismatch.
		if (!password.equals(repassword)) {
			showTextToast("两次输入密码不一致");
			return;
		}

		ApiRequest request = ApiRequest.create();
		request.setUrl("/api.php?mod=user&extra=update_pwd");
		request.addParam("pwd", password);
		request.addParam("confirm_pwd", repassword);
		// the response carries a new auth token
		request.addExtraType("auth", String.class);
		request.setCallback(new ApiRequest.Callback() {
			@Override
			public void onFailure(String message) {
				stopReflash();
			}

			@Override
			public void onResponse(HttpResponse response) {
				stopReflash();

				if (response.code == 200) {
					// The cast relies on the "auth" type registered with addExtraType before the
					// request was sent.
					String authN = (String)response.extraData.get("auth");

                    if (!StringUtils.isEmpty(authN)) {
						// The token is stored under the same "auth" key the request registers,
						// replacing the previous token.
						SPUtils.getInstance().put("auth", authN);
						finish();
				    }
				}
			}
		});
		request.send();
	}

}
