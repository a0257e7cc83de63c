package com.queue.library;

import android.os.Handler;
import android.os.Looper;

/**
 * A queue of work for one looper's thread (the main thread's, through MainDispatcherHolder):
 * post, post with a delay, or post and wait until it has run.
 */
public class MainLooperQueue {
    private final Looper looper;
    private final Handler handler;

    public MainLooperQueue(Looper looper) {
        this.looper = looper;
        // Posts run on the given looper's thread, not on the creating thread.
        this.handler = new Handler(looper);
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isQueueThread() {
        return Looper.myLooper() == looper;
    }

    public boolean post(Runnable r) {
        return handler.post(r);
    }

    public boolean postDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }

    public void remove(Runnable r) {
        handler.removeCallbacks(r);
    }

    /**
     * Runs r on the queue's thread and waits for it; on that thread it runs at once. Returns false
     * when the post fails or timeoutMillis (if above 0) passes first.
     */
    public boolean postAndWait(Runnable r, long timeoutMillis) {
        // Waiting here on this thread would block the very looper that has to run r, so it is run
        // inline.
        if (isQueueThread()) {
            r.run();
            return true;
        }
        return new BlockingRunnable(r).postAndAwait(handler, timeoutMillis);
    }
}
