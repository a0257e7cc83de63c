package com.raldelia.jiaoyou.android.adapter;

/**
 * Holds the listener type of ContactsFansAdapter's add button.
 */
public interface FansListenerHost {

    interface OnFansAddClickListener {
        /**
         * Called with the row position whose add button was tapped.
         */
        void onAddClick(int position);
    }
}
