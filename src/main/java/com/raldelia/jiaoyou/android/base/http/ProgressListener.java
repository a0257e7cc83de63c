/*
 * Callback that receives the total body length and bytes written so far.
 */
package com.raldelia.jiaoyou.android.base.http;

public interface ProgressListener {
    //已经完成的字节长度/总长度
    public void onProgress(long contentLength, int bytesWritten);
}
