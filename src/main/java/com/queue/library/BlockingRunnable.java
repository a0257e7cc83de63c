package com.queue.library;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Wraps a {@link Runnable} object in order to run code
 * provided by the client on the handler's thread. Blocks the
 * calling thread until that thread has executed
 * the {@code Runnable}.
 */
public final class BlockingRunnable implements Runnable {
    private final Runnable runnable;
    /**
     * done is read and written only while holding this object's monitor.
     */
    private boolean done;

    public BlockingRunnable(final Runnable runnable) {
        this.runnable = runnable;
    }

    /**
     * Returns false if the post fails or the deadline passes first; a timeout of zero or less
     * waits with no limit. After a timed-out false the posted runnable can still run later.
     */
    public boolean postAndAwait(final Handler handler, final long timeout) {

        // post to the handler and quit if message put failed
        if (!handler.post(this)) {
            return false;
        }

        synchronized (this) {
            // a positive timeout waits until a deadline, otherwise wait without timeout
            if (timeout > 0) {
                final long expirationTime = SystemClock.uptimeMillis() + timeout;
                while (!done) {
                    // Remaining time is recomputed on each pass because wait can return early on a
                    // spurious wakeup or an interrupt.
                    final long delay = expirationTime - SystemClock.uptimeMillis();
                    if (delay <= 0) {
                        return false; // we timed out fail
                    }

                    try {
                        wait(delay);
                    } catch (final InterruptedException ex) {
                        // Ignored
                    }
                }
            } else {
                while (!done) {
                    try {
                        wait();
                    } catch (final InterruptedException ignored) {
                        // Ignored
                    }
                }
            }

            return true;
        }
    }

    @Override
    public void run() {
        try {
            runnable.run();
        } finally {
            synchronized (this) {
                done = true;
                notifyAll();
            }
        }
    }
}
