/*
 * Declares the show and dismiss contract that AlertView implements, plus the integer Mode and
 * Level constants that AlertConfig stores and AlertView compares when showing and queueing alerts.
 */
package com.raldelia.jiaoyou.android.base.view.alertview;

public interface AlertDisplay {
    void dismiss();
    void show();

    //Mode
    public interface Mode {
        int NORMAL = 1; //可以同时存在多个AlertView
        int QUEUE = 2; //同时只显示一个AlertView。其他的AlertView会放置在队列中，直到当前的AlertView销毁，才显示下一个。
    }

    public interface Level {
        int LOW = 1;
        int MEDIUM = 2;
        int HIGH = 3; //如果当前有AlertView存在，则立刻先删除当前所有其他AlertView， 显示自身
    }

    interface OnItemClickListener {
        void onItemClick(AlertView clickedView);
    }

    interface OnItemSelectListener {
        void onItemSelected(AlertView selectedView);
    }
}
