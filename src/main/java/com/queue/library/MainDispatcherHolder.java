/*
 * Lazily creates one MainLooperQueue bound to the main looper, using double-checked locking. The
 * volatile field makes other threads see the fully built instance.
 */
package com.queue.library;

import android.os.Looper;

public final class MainDispatcherHolder {
    private static volatile MainLooperQueue instance;

    public static MainLooperQueue getInstance() {
        if (instance == null) {
            synchronized (MainDispatcherHolder.class) {
                if (instance == null) {
                    instance = new MainLooperQueue(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }
}
