/*
 * Dialog that is just an AlertView showing the exchange_wechat_alert_view layout, with no
 * behaviour of its own.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.view.alertview.AlertView;

public class ExchangeWechatAlert extends AlertView {


    public ExchangeWechatAlert(Context context) {
        super(context, R.layout.exchange_wechat_alert_view);


    }


}
