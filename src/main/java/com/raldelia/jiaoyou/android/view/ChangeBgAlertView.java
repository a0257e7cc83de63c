/*
 * Supplies the view_change_bg_alert_view layout to the AlertView base class and adds no behaviour
 * of its own.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class ChangeBgAlertView extends AlertView {
    public ChangeBgAlertView(Context context) {
        super(context, R.layout.view_change_bg_alert_view);
    }


}
