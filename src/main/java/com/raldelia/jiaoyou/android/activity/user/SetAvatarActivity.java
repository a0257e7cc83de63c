/*
 * Lets the user crop a square image, uploads it as a base64 data URI, shows the returned picture
 * and ends the profile flow. Tapping the upload area starts the cropper, whose result returns
 * through onActivityResult, which passes the file path to uploadAvatar. That method encodes the
 * file on a new thread and sends it. A 200 response stores the returned path in avatarUrl, loads
 * the picture under AppConfig.BASE_URL and hides the upload area. Submit requires avatarUrl, so it
 * proceeds only after a successful upload.
 */
package com.raldelia.jiaoyou.android.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.SpashActivity;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.avtivity.BaseListActivity;
import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileInputStream;
import java.io.IOException;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_set_avatar)
public class SetAvatarActivity extends BaseListActivity {

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@ViewInject(R.id.iv_avatar)
	private ImageView avatarView;
	@ViewInject(R.id.btn_et)
	private ViewGroup uploadContainer;

	private String avatarUrl;

	@Event(R.id.btn_et)
	private void clickUpload(View v) {
		// The 1:1 aspect ratio keeps the crop square, and the result comes back to this activity's
		// onActivityResult.
		CropImage.activity().setAspectRatio(1, 1).setGuidelines(CropImageView.Guidelines.ON).start(this);
	}

	/**
	 * Reads the whole file into one buffer sized by available() and returns its base64 text. It
	 * returns null for an empty path or an I/O error.
	 */
	public static String encodeImageBase64(String imgPath) {
		if (TextUtils.isEmpty(imgPath)) {
			return null;
		}

		String encode;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(imgPath);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			encode = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			encode = null;
		} finally {
			// The stream is closed in finally, so it is released on both success and failure.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return encode;
	}

	public void uploadAvatar(final String path) {
		if (StringUtils.isEmpty(path)) {
			return;
		}

		final ApiRequest request = ApiRequest.create();
		request.setUrl("/api.php?mod=user&extra=upload_face");


		// the image is read and encoded off the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The prefix makes the value a data URI labelled as JPEG.
					request.addParam("pic", "data:image/jpeg;base64," + encodeImageBase64(path));
					request.setCallback(new ApiRequest.Callback() {
						@Override
						public void onFailure(String message) { }

						@Override
						public void onResponse(HttpResponse response) {
							if (response.code == 200) {
								String picN = (String)response.data;
								// The server's relative path is kept for submit, and
								// AppConfig.BASE_URL is added in front of it only for display.
								avatarUrl = picN;
								Glide.with(SetAvatarActivity.this).load(AppConfig.BASE_URL + picN).into(avatarView);
								uploadContainer.setVisibility(View.GONE);
							}
						}
					});
					request.send();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.printLog(e.getMessage());
					showTextToast(e.getMessage());
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 203: crop activity request code
		if (requestCode == 203) {
			CropImageView.CropResult result = CropImage.getActivityResult(data);
			if (resultCode == RESULT_OK) {
				// getUri().getPath() turns the cropped image's URI into a file path that
				// FileInputStream can open.
				uploadAvatar(result.getUri().getPath());

			// 204: crop activity error result code
			} else if (resultCode == 204) {
				LogUtils.printLog(result.getError().getMessage());
			}
		}

	}

	@Event(R.id.btn_next)
	private void submit(View v) {

		if (StringUtils.isEmpty(avatarUrl)) {
			showTextToast("上传头像不能为空");
			return;
		}

		// Earlier activities are closed, so back does not return into the flow; the launcher loads
		// the finished profile into the session and the IM profile, then opens the main screen.
		finishAll();
		goPage(SpashActivity.class);
	}

}
