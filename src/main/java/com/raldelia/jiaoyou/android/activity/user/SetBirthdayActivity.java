/*
 * Shows a date picker for the birthday, keeps the chosen date as a yyyy-MM-dd string, and saves it
 * through the profile save endpoint before opening SetAvatarActivity. The picker callback writes
 * the birthday field and the label, and submit reads that field. Submit therefore refuses until a
 * date has been picked.
 */
package com.raldelia.jiaoyou.android.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

@ContentView(R.layout.activity_set_birthday)
public class SetBirthdayActivity extends BaseListActivity {
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@ViewInject(R.id.tv_birth)
	private TextView birthView;
	private String birthday;

	@Event(R.id.ly_birth)
	private void pickBirthday(View v) {
		//控制时间范围
		Calendar calendarStart = Calendar.getInstance();

		//时间选择器
		calendarStart.set(1900, 1, 1);
		// Calendar months count from zero, so month 1 here and in the start date is February: the
		// selectable range runs from 1 February 1900 to 1 February 2021.
		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.set(2021, 1, 1);
		Calendar calendarCurrent = Calendar.getInstance();
		// Month 0 is January, so the picker opens on 1 January 1980.
		calendarCurrent.set(1980, 0, 1);

		new TimePickerBuilder(SetBirthdayActivity.this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {//选中事件回调
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				System.out.println("Result for YYYY: " + format.format(date));

				// For example, a pick of 5 March 1990 is stored as "1990-03-05", and the save
				// request sends this string as "birth".
				birthday = format.format(date);
				// runOnUiThread updates the label on the main thread, whatever thread delivers the
				// callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						birthView.setText(birthday);
					}
				});
			}
		})
				.setDate(calendarCurrent)
				.setRangDate(calendarStart, calendarEnd)
				.build().show();
	}

	@Event(R.id.btn_next)
	private void submit(View v) {

		if (StringUtils.isEmpty(birthday)) {
			showTextToast("生日不能为空");
			return;
		}

		ApiRequest request = ApiRequest.create();
		request.setUrl("/api.php?mod=user&extra=save_my_info");
		request.addParam("birth", birthday);
		request.setCallback(new ApiRequest.Callback() {
			@Override
			public void onFailure(String message) {
				stopReflash();
			}

			@Override
			public void onResponse(HttpResponse response) {
				stopReflash();

				if (response.code == 200) {
					goPage(SetAvatarActivity.class);
				}
			}
		});
		request.send();
	}

}
