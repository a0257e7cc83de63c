/*
 * Static helper that inflates the Liwu receive layout without a parent and adds it to the given
 * group's message content area. It reads nothing from the bean, the position, the long-click
 * listener or the message info.
 */
package com.raldelia.jiaoyou.android.activity.chat.exchangewechat;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.bean.ExchangeWechatBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class ExchangeWechatViewHelper {

    private static final String TAG = "a";

    public static void addReceiveContentView(ICustomMessageViewGroup viewGroup, ExchangeWechatBean messageBean,
                                             int position, MessageLayout.OnItemLongClickListener onItemLongClickListener, final MessageInfo messageInfo) {
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        // Inflating with a null parent triggers Android lint's InflateParams check, which this
        // annotation silences.
        @SuppressLint("InflateParams") 
        View messageContentView = inflater.inflate(R.layout.layout_message_liwu_receive, null, false);

        viewGroup.addMessageContentView(messageContentView);
    }


}
