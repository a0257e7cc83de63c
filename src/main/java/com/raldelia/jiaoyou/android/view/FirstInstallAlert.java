/*
 * Dialog that is only an AlertView inflated from the view_first_install_alert_view layout, adding
 * no logic.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class FirstInstallAlert extends AlertView {


    public FirstInstallAlert(Context context) {
        super(context, R.layout.view_first_install_alert_view);


    }


}
