/*
 * Stand-in for com.yanzhenjie.kalle.download.Callback (Kalle HTTP client), which is not served. All
 * calls come on the main thread: onStart, then one of onFinish / onException / onCancel, then onEnd.
 */
package com.yanzhenjie.kalle.download;

public interface Callback {
    void onStart();

    /** The file was written at this path. */
    void onFinish(String path);

    void onException(Exception e);

    void onCancel();

    void onEnd();
}
