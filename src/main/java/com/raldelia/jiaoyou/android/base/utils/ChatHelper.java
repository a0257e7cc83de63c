package com.raldelia.jiaoyou.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

/**
 * Keyboard help for a chat screen: one helper per activity (the last one asked for is kept).
 */
public class ChatHelper {
    private static ChatHelper instance;

    /**
     * Weak, so the static instance does not keep a closed activity alive.
     */
    private final WeakReference<Activity> activityRef;

    private ChatHelper(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public static synchronized ChatHelper getInstance(Activity activity) {
        // A different activity replaces the helper; so does a collected one, since get() then
        // returns null.
        if (instance == null || instance.activityRef.get() != activity) {
            instance = new ChatHelper(activity);
        }
        return instance;
    }

    /** Shows the soft keyboard for the given input view. */
    public void showSoftInput(View view) {
        Activity activity = activityRef.get();
        if (activity == null || view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Hides the soft keyboard of the focused view, if any. */
    public void hideSoftInput() {
        Activity activity = activityRef.get();
        if (activity == null || activity.getCurrentFocus() == null) {
            return;
        }
        // Flag 0 hides the keyboard however it was opened.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
}
