/*
 * An AlertView built from the view_delete_tiezi_alert_view layout; it adds nothing beyond its
 * parent.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class DeleteAlertView extends AlertView {


    public DeleteAlertView(Context c) {
        super(c, R.layout.view_delete_tiezi_alert_view);
    }


}
