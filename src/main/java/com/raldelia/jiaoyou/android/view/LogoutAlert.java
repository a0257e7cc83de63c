/*
 * Dialog that is only an AlertView showing the view_logout_alert_view layout, with nothing added.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class LogoutAlert extends AlertView {


    public LogoutAlert(Context context) {
        super(context, R.layout.view_logout_alert_view);


    }


}
