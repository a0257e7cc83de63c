/*
 * Lets the user pick male or female, highlights the chosen container, and saves the choice through
 * the profile save endpoint before opening SetBirthdayActivity. The two tap handlers share
 * selectedSex with the submit handler. Each tap sets the field and swaps the backgrounds of both
 * containers, so the last tap wins. Submit refuses while nothing has been picked.
 */
package com.raldelia.jiaoyou.android.activity.user;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_check_sex)
public class CheckSexActivity extends BaseListActivity {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();
	}

	// 0 = none selected, 1 = male, 2 = female
	private int selectedSex;

	@ViewInject(R.id.btn_nan)
	private ViewGroup maleButton;
	@ViewInject(R.id.btn_nv)
	private ViewGroup femaleButton;

	@Event(R.id.btn_nan)
	private void selectMale(View v) {
		// Both backgrounds are set on every tap, so a container that was highlighted before is
		// reset.
		selectedSex = 1;
		maleButton.setBackground(getResources().getDrawable(R.drawable.bg_sex_nan_selected));
		femaleButton.setBackground(getResources().getDrawable(R.drawable.bg_sex_unselected));
	}

	@Event(R.id.btn_nv)
	private void selectFemale(View v) {
		selectedSex = 2;
		femaleButton.setBackground(getResources().getDrawable(R.drawable.bg_sex_selected));
		maleButton.setBackground(getResources().getDrawable(R.drawable.bg_sex_unselected));
	}

	@Event(R.id.btn_next)
	private void submit(View v) {

		// selectedSex starts at 0 as an int field default, so submitting before any tap shows the
		// toast.
		if (selectedSex == 0) {
			showTextToast("请选择性别");
			return;
		}

		ApiRequest request = ApiRequest.create();
		request.setUrl("/api.php?mod=user&extra=save_my_info");
		// The value is sent as a string; for example, 2 becomes "2".
		request.addParam("sex", selectedSex + "");
		request.setCallback(new ApiRequest.Callback() {
			@Override
			public void onFailure(String message) {
				stopReflash();
			}

			@Override
			public void onResponse(HttpResponse response) {
				stopReflash();

				if (response.code == 200) {
					goPage(SetBirthdayActivity.class);
				}
			}
		});
		request.send();
	}

}
