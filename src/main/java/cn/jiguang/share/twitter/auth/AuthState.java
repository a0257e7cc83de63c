package cn.jiguang.share.twitter.auth;

import android.app.Activity;

import cn.jiguang.share.android.utils.Logger;

import java.util.concurrent.atomic.AtomicReference;

public class AuthState {
    public final AtomicReference<AuthHandler> handlerRef = new AtomicReference<>(null);

    public AuthState() {
    }

    /**
     * True only when authorize accepts and the slot was empty at compareAndSet; the handler stays
     * in the slot until clearHandler is called when the flow ends.
     */
    public boolean start(Activity activity, AuthHandler handler, AuthListener listener) {
        boolean success = false;

        if (isInProgress()) {
            Logger.ww("AuthState", "Authorize already in progress");
        } else if (handler.authorize(activity, listener)) {
            // attempt to set the handler
            success = handlerRef.compareAndSet(null, handler);
            if (!success) {
                Logger.ww("AuthState", "Failed to update authHandler, authorize already in progress.");
            }
        }

        return success;
    }

    public void clearHandler() {
        handlerRef.set(null);
    }

    /**
     * @return true if an authentication is in progress.
     */
    public boolean isInProgress() {
        return handlerRef.get() != null;
    }
}
