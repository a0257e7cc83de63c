/*
 * Callback that reports upload progress as a total and a current progress value.
 */
package com.raldelia.jiaoyou.android.base.http;

/**
 * 监听文件上传的进度
 */
public interface UploadProgressListener {
    public void onProgress(long total,int progress);
}
