/*
 * Supplies the view_del_custom_face_alert_view layout to the AlertView base class and adds no
 * behaviour of its own.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class DelCustomFaceAlertView extends AlertView {
    public DelCustomFaceAlertView(Context context) {
        super(context, R.layout.view_del_custom_face_alert_view);
    }


}
