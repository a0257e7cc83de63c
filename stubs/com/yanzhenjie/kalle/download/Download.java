/*
 * Stand-in for com.yanzhenjie.kalle.download.Download (Kalle HTTP client), which is not served: the
 * progress listener of a download.
 */
package com.yanzhenjie.kalle.download;

public interface Download {

    interface ProgressBar {
        /** progress in percent, byteCount written so far, speed in bytes per second (main thread). */
        void onProgress(int progress, long byteCount, long speed);
    }
}
