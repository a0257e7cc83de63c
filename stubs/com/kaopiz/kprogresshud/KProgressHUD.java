/*
 * Stand-in for com.kaopiz.kprogresshud.KProgressHUD (the progress HUD library), which is not served.
 * A plain dialog with a spinner over the given activity.
 */
package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class KProgressHUD {

    private final Context context;
    private Dialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    /** A HUD over the given context (an Activity for it to be shown). */
    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    /** Shows the HUD; does nothing without a live activity to show it on. */
    public KProgressHUD show() {
        if (isShowing()) return this;
        if (context == null) return this;
        if (context instanceof Activity && ((Activity) context).isFinishing()) return this;
        if (dialog == null) dialog = build();
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // the window may already be gone with its activity
            }
        }
    }

    private Dialog build() {
        Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setCancelable(false);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(10 * density);
        box.setBackground(bg);
        box.addView(new ProgressBar(context));
        d.setContentView(box);
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
        return d;
    }
}
