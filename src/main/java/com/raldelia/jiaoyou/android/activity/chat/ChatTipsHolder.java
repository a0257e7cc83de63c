/*
 * Renders a one-line tip in the empty message frame for exchange and gift message types.
 * initVariableViews finds the text view in the layout named by getVariableLayout. layoutViews then
 * picks the text from the message type, and for agree or reject also from whether the message is
 * the user's own.
 */
package com.raldelia.jiaoyou.android.activity.chat;

import android.view.View;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ChatTipsHolder extends MessageEmptyHolder {

    public TextView tipsView;

    public ChatTipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initVariableViews() {
        tipsView = (TextView) rootView.findViewById(R.id.chat_tips_tv);
    }

    @Override
    public void layoutViews(MessageInfo msg, int position) {
        super.layoutViews(msg, position);
        int messageType = msg.getMsgType();
        // 100003 to 100005 are the request, agree and reject constants of
        // ExchangeWechatMessageInfo. The listener builds this holder only for those three types
        // and sends 20001 and 20002 to LiwuMessageHolder.
        if (messageType == 100003) {
            tipsView.setText("你发送了交换微信请求");
        } else if (messageType == 100005) {
            if (msg.isSelf()) {
                tipsView.setText("你拒绝了交换微信请求");
            } else {
                tipsView.setText("对方拒绝了交换微信请求");
            }
        } else if (messageType == 100004) {
            if (msg.isSelf()) {
                tipsView.setText("你同意了交换微信请求");
            } else {
                tipsView.setText("对方同意了交换微信请求");
            }
        } else if (messageType == 20001) {
            tipsView.setText("你发送了礼物");
        } else if (messageType == 20002) {
            tipsView.setText("你接受了一件礼物");
        } else {
            tipsView.setText("[你收到一个消息]");
        }

    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_tips;
    }
}
