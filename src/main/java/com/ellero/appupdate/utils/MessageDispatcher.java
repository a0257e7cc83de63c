package com.ellero.appupdate.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread that hands its messages to the given callback.
 */
public class MessageDispatcher extends Handler {

    public MessageDispatcher(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
