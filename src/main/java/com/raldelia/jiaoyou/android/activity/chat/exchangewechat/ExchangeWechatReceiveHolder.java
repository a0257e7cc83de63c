/*
 * Shows a received exchange request with cancel and ok buttons; the listener creates this holder
 * for type 100006. Each bind attaches click handlers that post events on the default EventBus.
 * Cancel posts an event with no data, and ok posts one carrying the bound MessageInfo, so the
 * subscribers decide what happens next.
 */
package com.raldelia.jiaoyou.android.activity.chat.exchangewechat;

import android.view.View;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.event.ExchangeWechatCancelEvent;
import com.raldelia.jiaoyou.android.event.ExchangeWechatOkEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

public class ExchangeWechatReceiveHolder extends MessageEmptyHolder {

    public TextView cancelButton;
    public TextView okButton;

    public ExchangeWechatReceiveHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initVariableViews() {
        cancelButton = (TextView) rootView.findViewById(R.id.btn_exchange_cancel);
        okButton = (TextView) rootView.findViewById(R.id.btn_exchange_ok);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        msg.getMsgType();
        // The listeners are replaced on every bind, so a recycled holder posts for the message
        // bound now rather than an earlier one.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ExchangeWechatCancelEvent());
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new ExchangeWechatOkEvent(msg));
            }
        });
    }

    @Override
    public int getVariableLayout() {
        return R.layout.layout_exchange_wechat_receive;
    }
}
