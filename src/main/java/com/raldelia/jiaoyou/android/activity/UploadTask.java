/*
 * Runs on a background thread for one picked file. It reads and base64-encodes the file, sends it
 * as a data URI in the "video" or "pic" parameter, and attaches an UploadCallback that applies the
 * reply to the activity.
 */
package com.raldelia.jiaoyou.android.activity;

import com.raldelia.jiaoyou.android.base.http.ApiRequest;
import com.luck.picture.lib.entity.LocalMedia;

class UploadTask implements Runnable {

    public final PublishActivity activity;
    public final boolean isVideo;
    public final ApiRequest request;
    public final String extension;
    public final LocalMedia media;

    public UploadTask(PublishActivity activity, boolean isVideo, ApiRequest request, String extension, LocalMedia media) {
        this.activity = activity;
        this.isVideo = isVideo;
        this.request = request;
        this.extension = extension;
        this.media = media;
    }

    @Override
    public void run() {
        try {
            if (isVideo) {
                // For extension "mp4" the value starts "data:video/mp4;base64,", and images
                // likewise use "data:image/" plus the extension.
                request.addParam("video", "data:video/" + extension + ";base64," + PublishActivity.encodeFileToBase64(media.getPath()));
            } else {
                request.addParam("pic", "data:image/" + extension + ";base64," + PublishActivity.encodeFileToBase64(media.getPath()));
            }
            // The callback is attached before send so the reply can reach this task's activity and
            // isVideo flag.
            request.setCallback(new UploadCallback(this));
            request.send();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while encoding or sending is printed, and its message is shown as a
            // toast.
            activity.showTextToast(e.getMessage());
        }
    }
}
