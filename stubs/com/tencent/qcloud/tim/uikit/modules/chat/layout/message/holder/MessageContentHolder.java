// Stand-in for TUIKit: a row with avatar(s), sender name, bubble and send status; own messages on the right.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public abstract class MessageContentHolder extends MessageEmptyHolder {
    public ImageView leftUserIcon;
    public ImageView rightUserIcon;
    public TextView usernameText;
    public LinearLayout msgContentLinear;
    public ProgressBar sendingProgress;
    public ImageView statusImage;
    public TextView isReadText;

    public MessageContentHolder(View itemView) {
        super(itemView);
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
        usernameText = itemView.findViewById(R.id.user_name_tv);
        msgContentLinear = itemView.findViewById(R.id.msg_content_ll);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        statusImage = itemView.findViewById(R.id.message_status_iv);
        isReadText = itemView.findViewById(R.id.is_read_tv);
    }

    @Override
    public void layoutViews(final MessageInfo msg, final int position) {
        super.layoutViews(msg, position);
        boolean self = msg.isSelf();
        if (leftUserIcon != null) {
            leftUserIcon.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
            rightUserIcon.setVisibility(self ? View.VISIBLE : View.INVISIBLE);
            ImageView icon = self ? rightUserIcon : leftUserIcon;
            if (msg.getFaceUrl() != null && !msg.getFaceUrl().isEmpty()) {
                Glide.with(icon.getContext()).load(msg.getFaceUrl()).into(icon);
            } else {
                icon.setImageResource(R.drawable.default_user_icon);
            }
            View.OnClickListener iconClick = v -> {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onUserIconClick(v, position, msg);
                }
            };
            leftUserIcon.setOnClickListener(iconClick);
            rightUserIcon.setOnClickListener(iconClick);
        }
        if (msgContentLinear != null) {
            msgContentLinear.setGravity(self ? Gravity.END : Gravity.START);
        }
        if (usernameText != null) {
            String name = msg.getGroupNameCard() != null && !msg.getGroupNameCard().isEmpty() ? msg.getGroupNameCard() : msg.getFromUser();
            usernameText.setText(name);
            usernameText.setVisibility(msg.isGroup() && !self ? View.VISIBLE : View.GONE);
        }
        if (msgContentFrame != null) {
            msgContentFrame.setBackgroundResource(self ? R.drawable.chat_bubble_myself : R.drawable.chat_bubble_other);
            msgContentFrame.setOnLongClickListener(v -> {
                if (onItemLongClickListener != null) {
                    onItemLongClickListener.onMessageLongClick(v, position, msg);
                }
                return true;
            });
        }
        if (sendingProgress != null) {
            sendingProgress.setVisibility(self && msg.getStatus() == MessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        }
        if (statusImage != null) {
            statusImage.setVisibility(msg.getStatus() == MessageInfo.MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        }
        if (isReadText != null) {
            // This stub always hides the read receipt, whereas TUIKit shows read or unread on the
            // user's own one-to-one messages.
            isReadText.setVisibility(View.GONE);
        }
        layoutVariableViews(msg, position);
    }

    public abstract void layoutVariableViews(MessageInfo msg, int position);
}
