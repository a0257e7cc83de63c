/*
 * Receives the result of one UploadTask request; only a 200 reply posts a UiUpdateRunnable to the
 * activity's UI thread, and other codes or errors change nothing.
 */
package com.raldelia.jiaoyou.android.activity;

import com.raldelia.jiaoyou.android.base.http.ApiRequest;

import com.raldelia.jiaoyou.android.base.http.HttpResponse;

class UploadCallback implements ApiRequest.Callback {

    public final UploadTask task;

    public UploadCallback(UploadTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(HttpResponse response) {
        if (response.code == 200) {
            // Posting to the UI thread is needed because the runnable touches views.
            task.activity.runOnUiThread(new UiUpdateRunnable(this, response));
        }
    }

    @Override
    public void onError(String errorMsg) {

    }
}
