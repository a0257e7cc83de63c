/*
 * Alert dialog whose content is inflated from the alert_view_zhuxiao layout, with all behaviour
 * inherited from AlertView.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class ZhuxiaoAlertView extends AlertView {


    public ZhuxiaoAlertView(Context context) {
        super(context, R.layout.alert_view_zhuxiao);
    }
}
