/*
 * Places an alert view in a full-screen hud root that is added to the Activity's content view and
 * shared by every alert showing there. show and showBottom first consult the AlertViewManager
 * singleton. HIGH priority dismisses every alert in showingViews; QUEUE mode defers to
 * pendingViews while any hud root exists; otherwise the view joins showingViews. Alerts stack in
 * one root. dismiss detaches this one, drops the root when a single child remains, and for QUEUE
 * alerts promotes the highest-priority pending view. The context must be an Activity, since show
 * casts it to reach the window.
 */
package com.raldelia.jiaoyou.android.base.view.alertview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raldelia.jiaoyou.android.R;

public class AlertView extends LinearLayout implements AlertDisplay{
    /**
     * The Activity's android.R.id.content frame, cached when show or showBottom gets past the
     * queue checks and never cleared; hasHudRoot depends on it.
     */
    public ViewGroup contentView;
    /**
     * The shared root this alert sits in; detachFromHud sets it to null when it removes the root,
     * which makes later dismiss calls return at once.
     */
    public ViewGroup hudRoot;
    public ViewGroup maskContainer;
    public Context context;
    public AlertConfig config;

    /**
     * Defaults to false; when true, an ACTION_DOWN on the mask dismisses this view if it is the
     * root's last child.
     */
    public boolean cancelable;
    /**
     * Milliseconds dismissAndShowNext waits on the main looper before showing the next pending
     * alert; static, so one value for every alert.
     */
    public static long dismissDelay = 500;


    public AlertView(Context context) {
        super(context);
        init(context, R.layout.sample_view_alert_view, AlertConfig.createDefault());
    }

    public AlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, R.layout.sample_view_alert_view, AlertConfig.createDefault());

    }

    public AlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, R.layout.sample_view_alert_view, AlertConfig.createDefault());

    }

    public AlertView(Context context, int resId) {
        super(context);
        init(context, resId, AlertConfig.createDefault());
    }

    public AlertView(Context context, AlertConfig config) {
        super(context);
        init(context, R.layout.sample_view_alert_view, config);
    }

    public AlertView(Context context, int resId, AlertConfig config) {
        super(context);
        init(context, resId, config);
    }

    /**
     * Inflates resId with this as parent and attachToRoot true, so the layout's views become
     * children of this view and subclasses can look them up right after.
     */
    public void init(Context context, int resId, AlertConfig config) {
        this.context = context;
        this.config = config;
        LayoutInflater.from(context).inflate(resId, this, true);

    }

    /**
     * 显示在ROOT_HUD里面
     */
    @Override
    public void show() {
        if (context == null) {
            return;
        }
        // Returns without effect once this view has cached a content view that still holds a hud
        // root, even one created by other alerts.
        if (hasHudRoot()) return;

        if (config.priority == AlertDisplay.Level.HIGH) {
            // Counts down because dismiss can remove the view from showingViews through
            // detachFromHud. With three entries it visits indices 2, 1, 0, and each removal only
            // shifts entries already visited.
            for (int i = AlertViewManager.getInstance().showingViews.size() - 1; i >= 0; i--) {
                AlertViewManager.getInstance().showingViews.get(i).dismiss();
            }
            // Clears whatever is left, such as views whose dismiss was posted to the UI thread or
            // returned early.
            AlertViewManager.getInstance().showingViews.removeAll(AlertViewManager.getInstance().showingViews);
        } else if (config.type == AlertDisplay.Mode.QUEUE) {
            // A QUEUE alert waits while any hud root exists; NORMAL alerts below HIGH fall through
            // and stack on top.
            if (hasHudInActivity()) {
                AlertViewManager.getInstance().pendingViews.add(this);
                return;
            }
        }

        AlertViewManager.getInstance().showingViews.add(this);
        // Casts the context to Activity, so a non-Activity context throws ClassCastException here.
        contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);

        //检测是否已经显示有AlertView
        if (contentView.findViewById(R.id.hud_root) != null) {
            // Reuses the existing root, so the new alert is added as its last child: it is drawn
            // above earlier ones and is the one a mask tap checks.
            hudRoot = (ViewGroup) contentView.findViewById(R.id.hud_root);
            maskContainer = (ViewGroup) contentView.findViewById(R.id.hud_mask_container);
            attachCenter();
            return;
        }

        // Inflated without a parent, so the root's layout attributes are dropped and full-size
        // FrameLayout params are set by hand.
        hudRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.sample_hud_root, null, false);
        hudRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskContainer = (ViewGroup) hudRoot.findViewById(R.id.hud_mask_container);
        // The mask consumes every touch so views underneath never receive it; a tap dismisses the
        // topmost alert only when its cancelable is true.
        final ViewGroup root = hudRoot;
        maskContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissTopIfCancelable(root);
                }
                return true;
            }
        });
        contentView.addView(hudRoot);
        attachCenter();

    }


    /**
     * Follows the same queue and root logic as show, but attaches through attachBottom.
     */
    public void showBottom() {
        if (context == null) {
            return;
        }
        if (hasHudRoot()) return;

        if (config.priority == AlertDisplay.Level.HIGH) {
            for (int i = AlertViewManager.getInstance().showingViews.size() - 1; i >= 0; i--) {
                AlertViewManager.getInstance().showingViews.get(i).dismiss();
            }
            AlertViewManager.getInstance().showingViews.removeAll(AlertViewManager.getInstance().showingViews);
        } else if (config.type == AlertDisplay.Mode.QUEUE) {
            if (hasHudInActivity()) {
                AlertViewManager.getInstance().pendingViews.add(this);
                return;
            }
        }

        AlertViewManager.getInstance().showingViews.add(this);
        contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView()
                .findViewById(android.R.id.content);

        //检测是否已经显示有AlertView
        if (contentView.findViewById(R.id.hud_root) != null) {
            hudRoot = (ViewGroup) contentView.findViewById(R.id.hud_root);
            maskContainer = (ViewGroup) contentView.findViewById(R.id.hud_mask_container);
            attachBottom();
            return;
        }

        hudRoot = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.sample_hud_root, null, false);
        hudRoot.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskContainer = (ViewGroup) hudRoot.findViewById(R.id.hud_mask_container);
        final ViewGroup root = hudRoot;
        maskContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dismissTopIfCancelable(root);
                }
                return true;
            }
        });
        contentView.addView(hudRoot);
        attachBottom();

    }


    /**
     * Fills the hud root in both directions; the alert's own layout places its content within that
     * area.
     */
    private void attachCenter() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM);
        params.gravity = Gravity.CENTER;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        this.setLayoutParams(params);

        hudRoot.addView(this);
    }


    /**
     * Full width and wrap-content height with bottom gravity pin the alert to the bottom edge of
     * the hud root.
     */
    private void attachBottom() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.gravity = Gravity.BOTTOM;
        this.setLayoutParams(params);

        hudRoot.addView(this);
    }


    @Override
    public void dismiss() {
        // A view never shown or already detached has no root, so repeated dismiss calls do
        // nothing.
        if (hudRoot == null) return;
        if(isMainThread()){
            detachFromHud();
        }else{
            // Views must be changed on the UI thread, so off-thread calls are posted through the
            // Activity; without an Activity context nothing happens.
            if(context != null && context instanceof Activity){
                ((Activity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissNow(AlertView.this);
                    }
                });
            }
        }

    }

    private static void dismissTopIfCancelable(ViewGroup root) {
        // The last child is the most recently added. On an empty root getChildAt returns null and
        // the instanceof check skips it.
        View top = root.getChildAt(root.getChildCount() - 1);
        if (top instanceof AlertView && ((AlertView) top).cancelable) {
            ((AlertView) top).dismiss();
        }
    }

    /**
     * Detaches at once with no thread check, so it must run on the UI thread.
     */
    public static void dismissNow(AlertView editAlertView){
        editAlertView.detachFromHud();
    }



    private void detachFromHud() {
        hudRoot.removeView(this);
        // Once a single child is left, the whole root is taken off the content view and forgotten,
        // so the next show builds a new one.
        if (hudRoot.getChildCount() == 1) {
            contentView.removeView(hudRoot);
            hudRoot = null;
        }
        AlertViewManager.getInstance().showingViews.remove(this);
        if (config.type == AlertDisplay.Mode.QUEUE) {
            AlertViewManager.getInstance().pendingViews.remove(this);
            if (AlertViewManager.getInstance().pendingViews.size() > 0) {
                AlertView alertView = null ;
                for (int i = 0; i < AlertViewManager.getInstance().pendingViews.size(); i++) {
                    AlertView item = AlertViewManager.getInstance().pendingViews.get(i) ;
                    // Strict < keeps the earliest of equal priorities: pending LOW, HIGH, HIGH
                    // picks the HIGH at index 1.
                    if(alertView == null || alertView.config.priority < item.config.priority)
                        alertView = item ;
                }
                alertView.show();
                AlertViewManager.getInstance().showingViews.add(alertView);
                AlertViewManager.getInstance().pendingViews.remove(alertView);
            }
        }
    }

    public void dismissAndShowNext() {
        // Taken out of both lists before dismissing, so the selection below cannot pick this view.
        AlertViewManager.getInstance().pendingViews.remove(this);
        AlertViewManager.getInstance().showingViews.remove(this);
        dismiss();

        if (AlertViewManager.getInstance().pendingViews.size() > 0) {
            AlertView alertView = null ;
            for (int i = 0; i < AlertViewManager.getInstance().pendingViews.size(); i++) {
                AlertView item = AlertViewManager.getInstance().pendingViews.get(i) ;
                if(alertView == null || alertView.config.priority < item.config.priority)
                    alertView = item ;
            }
            AlertView finalAlertView = alertView;
            // Posting to the main looper runs show on the UI thread after dismissDelay, whatever
            // thread called this.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finalAlertView.show();
                    AlertViewManager.getInstance().pendingViews.remove(finalAlertView);
                }
            }, dismissDelay);
        }
    }

    public boolean hasHudInActivity() {
        // Looks the content view up afresh, so it sees a root made by any alert; needs an Activity
        // context.
        ViewGroup contentView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup hudRoot = (ViewGroup) contentView.findViewById(R.id.hud_root);
        return hudRoot != null;
    }

    public boolean hasHudRoot() {
        return contentView != null && contentView.findViewById(R.id.hud_root) != null;
    }

    public interface OnDismissListener {
        void onDismiss(AlertView alertView);
    }

    public boolean isMainThread(){
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

}
