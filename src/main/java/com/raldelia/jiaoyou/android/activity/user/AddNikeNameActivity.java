/*
 * Collects a nickname, saves it through the profile save endpoint, then opens CheckSexActivity.
 * The button handler rejects an empty field with a toast before any request is built. The callback
 * moves on only when the response code is 200.
 */
package com.raldelia.jiaoyou.android.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_add_nickname)
public class AddNikeNameActivity extends BaseListActivity {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@ViewInject(R.id.et_nickname)
	private EditText nicknameEdit;

	@Event(R.id.btn_next)
	private void submit(View v) {
		// The text is used as typed, so a value made only of spaces passes the emptiness check
		// below and is sent.
		final String nickname = nicknameEdit.getText().toString();

		if (StringUtils.isEmpty(nickname)) {
			showTextToast("昵称不能为空");
			return;
		}

		ApiRequest request = ApiRequest.create();
		request.setUrl("/api.php?mod=user&extra=save_my_info");
		request.addParam("nickname", nickname);
		request.setCallback(new ApiRequest.Callback() {
			@Override
			public void onFailure(String message) {
				// stopReflash is called on both the failure and the response path, so it runs
				// whether or not the save succeeded.
				stopReflash();
			}

			@Override
			public void onResponse(HttpResponse response) {
				stopReflash();

				// Any other code leaves the user on this screen with no message.
				if (response.code == 200) {
					goPage(CheckSexActivity.class);
				}
			}
		});
		request.send();
	}
}
