/*
 * Part of the update-dialog library com.ellero.appupdate, whose rest is not in the tree: written from what
 * widget/UpdateDialog (and, for UpdateBuilder, activity/AboutAppActivity) call.
 */
package com.ellero.appupdate.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread that hands its messages to the given callback.
 */
public class MessageDispatcher extends Handler {

    public MessageDispatcher(Handler.Callback callback) {
        // Bound to the main looper, so the callback runs on the main thread whichever thread sends
        // the message.
        super(Looper.getMainLooper(), callback);
    }
}
