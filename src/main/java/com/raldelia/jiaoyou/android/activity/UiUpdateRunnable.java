/*
 * Applies a successful upload to the PublishActivity views and must run on the UI thread, where
 * UploadCallback posts it. It hides the add button and shows the grid. For a video it shows the
 * video layout, stores the returned path as videoPath and loads it into the player. For an image
 * it shows the image layout and appends the path to the adapter.
 */
package com.raldelia.jiaoyou.android.activity;

import android.view.View;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

class UiUpdateRunnable implements Runnable {
    public final UploadCallback callback;
    public final HttpResponse response;

    public UiUpdateRunnable(UploadCallback callback, HttpResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        PublishActivity.getAddButton(callback.task.activity).setVisibility(View.GONE);
        PublishActivity.getImageGrid(callback.task.activity).setVisibility(View.VISIBLE);

        if (callback.task.isVideo) {
            PublishActivity.getVideoLayout(callback.task.activity).setVisibility(View.VISIBLE);
            PublishActivity.getImageLayout(callback.task.activity).setVisibility(View.GONE);

            // The reply data is taken as the server path; this becomes the "pics" value that
            // publish sends for a video.
            PublishActivity.setVideoPath(callback.task.activity, (String) response.data);
            //设置视频地址
            PublishActivity.getVideoPlayer(callback.task.activity).setUp(PublishActivity.getVideoPath(callback.task.activity), "");
        } else {

            PublishActivity.getVideoLayout(callback.task.activity).setVisibility(View.GONE);
            PublishActivity.getImageLayout(callback.task.activity).setVisibility(View.VISIBLE);

            // Each image upload adds one item, so the grid grows by one per finished upload.
            PublishActivity.getUploadAdapter(callback.task.activity).addItem((String) response.data);
        }
    }
}
