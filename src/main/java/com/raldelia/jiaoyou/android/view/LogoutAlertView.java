/*
 * Supplies the alert_view_zhuxiao layout to the shared AlertView base, which does all the showing
 * and handling.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class LogoutAlertView extends AlertView {

    public LogoutAlertView(Context context) {
        super(context, R.layout.alert_view_zhuxiao);
    }
}
