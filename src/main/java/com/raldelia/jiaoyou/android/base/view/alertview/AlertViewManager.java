/*
 * Process-wide registry of alerts: showingViews holds those attached and pendingViews those
 * waiting for QUEUE display, and AlertView reads and writes both lists directly. The eagerly
 * created static instance is the only one, reached through getInstance. dismissAndShowNext here
 * shows the highest-priority pending view at once, with no delay.
 */
package com.raldelia.jiaoyou.android.base.view.alertview;

import java.util.ArrayList;
import java.util.List;

public class AlertViewManager {

    public List<AlertView> showingViews = new ArrayList<>();
    public List<AlertView> pendingViews = new ArrayList<>();

    private static AlertViewManager INSTANCE = new AlertViewManager();

    private AlertViewManager() {

    }

    public static AlertViewManager getInstance() {
        return INSTANCE;
    }


    /**
     * Remove alertView from manager
     * show next if have
     *
     * @param alertView alertView will be removed
     */
    public void dismissAndShowNext(AlertView alertView) {
        // Removed from both lists before dismissing, so the selection below cannot choose it.
        pendingViews.remove(alertView);
        showingViews.remove(alertView);
        alertView.dismiss();

        if (pendingViews.size() > 0) {
            AlertView next = null ;
            for (int i = 0; i < pendingViews.size(); i++) {
                AlertView item = pendingViews.get(i) ;
                if(next == null || next.config.priority < item.config.priority)
                    next = item ;
            }
            next.show();
            showingViews.add(next);
            pendingViews.remove(next);
        }
    }

    /**
     * Queues whenever any hud root exists in the Activity, whatever the alert's mode or priority.
     */
    public void showOrQueue(AlertView alertView) {
        if (alertView == null) return;
        if (alertView.hasHudInActivity()) {
            pendingViews.add(alertView);
        } else {
            showingViews.add(alertView);
            alertView.show();
        }
    }


}
