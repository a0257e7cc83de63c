// Stand-in for TUIKit: the row of a custom message; a draw listener puts its view into the bubble
// (addMessageContentView), otherwise the message's summary is shown.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageCustomHolder extends MessageTextHolder implements ICustomMessageViewGroup {

    public MessageCustomHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void layoutVariableViews(MessageInfo msg, int position) {
        View standard = standardContent();
        if (msgContentFrame != null) {
            for (int i = msgContentFrame.getChildCount() - 1; i >= 0; i--) {
                if (msgContentFrame.getChildAt(i) != standard) {
                    msgContentFrame.removeViewAt(i);
                }
            }
        }
        standard.setVisibility(View.VISIBLE);
        msgBodyText.setText(msg.getExtra() == null ? "[自定义消息]" : msg.getExtra().toString());
    }

    /** The default content (inflated message_adapter_content_text) inside the bubble. */
    private View standardContent() {
        View v = msgBodyText;
        while (v.getParent() != msgContentFrame && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Override
    public void addMessageContentView(View view) {
        if (msgContentFrame == null || view == null) {
            return;
        }
        standardContent().setVisibility(View.GONE);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        msgContentFrame.addView(view);
    }
}
