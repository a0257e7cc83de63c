/*
 * An AlertView built from the exchange_wechat_alert_view layout; its constructor only passes that
 * layout and the context to the parent.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class ExchangeWechatAlertView extends AlertView {

    public ExchangeWechatAlertView(Context context) {
        super(context, R.layout.exchange_wechat_alert_view);
    }

}
