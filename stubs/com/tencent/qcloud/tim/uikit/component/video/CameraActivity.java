// Stand-in for TUIKit: takes a photo with the system camera and hands its file path to mCallBack
// (the kit's own recorder also films; this stand-in only takes photos).
package com.tencent.qcloud.tim.uikit.component.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;

public class CameraActivity extends Activity {
    private static final int REQUEST_CAPTURE = 1;
    /** Receives the photo's path (String) on success. */
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(capture, REQUEST_CAPTURE);
        } catch (Exception e) {
            fail("no camera app: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Bitmap bitmap = resultCode == RESULT_OK && data != null && data.getExtras() != null
                ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            fail("cancelled");
            return;
        }
        String path = FileUtil.saveBitmap("JCamera", bitmap);
        if (mCallBack != null) {
            mCallBack.onSuccess(path);
        }
        setResult(RESULT_OK);
        finish();
    }

    private void fail(String msg) {
        if (mCallBack != null) {
            mCallBack.onError("CameraActivity", -1, msg);
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
