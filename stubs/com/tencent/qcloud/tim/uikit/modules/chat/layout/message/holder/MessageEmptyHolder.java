// Stand-in for TUIKit: a row with a time line and a content frame (msg_content_fl) into which
// getVariableLayout() is inflated.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageEmptyHolder extends MessageBaseHolder {
    public TextView chatTimeText;
    public FrameLayout msgContentFrame;

    public MessageEmptyHolder(View itemView) {
        super(itemView);
        chatTimeText = itemView.findViewById(R.id.message_top_time_tv);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        if (getVariableLayout() != 0 && msgContentFrame != null && msgContentFrame.getChildCount() == 0) {
            LayoutInflater.from(itemView.getContext()).inflate(getVariableLayout(), msgContentFrame, true);
        }
        initVariableViews();
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    /** Shows the time above the first row and above rows more than five minutes after the previous one. */
    @Override
    public void layoutViews(MessageInfo msg, int position) {
        if (chatTimeText == null || msg == null) {
            return;
        }
        MessageInfo prev = mAdapter == null ? null : mAdapter.getItem(position - 1);
        boolean show = prev == null || msg.getMsgTime() - prev.getMsgTime() >= 300;
        chatTimeText.setVisibility(show && msg.getMsgTime() > 0 ? View.VISIBLE : View.GONE);
        chatTimeText.setText(DateFormat.format("MM-dd HH:mm", msg.getMsgTime() * 1000));
    }
}
