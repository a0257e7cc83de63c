/*
 * Supplies the view_alert_view layout to the shared AlertView base, which does all the showing and
 * handling.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class PlainAlertView extends AlertView {
    public PlainAlertView(Context context) {
        super(context, R.layout.view_alert_view);
    }
}
