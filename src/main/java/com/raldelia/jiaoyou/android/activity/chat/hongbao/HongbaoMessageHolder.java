/*
 * Draws a red-packet row in the chat list for custom TIM messages. HongbaoDrawListener.onDraw
 * parses the packet fields from the description JSON of the custom element and inflates the packet
 * layout into the holder. It then shows the parsed title. Clicking the row posts a
 * HongbaoGroupMsgWrapper on the default EventBus, and subscribers decide what happens next.
 */
package com.raldelia.jiaoyou.android.activity.chat.hongbao;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.chat.HongbaoGroupMsgWrapper;
import com.raldelia.jiaoyou.android.activity.chat.bean.HongbaoGroupCusMsgBean;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

public class HongbaoMessageHolder extends MessageCustomHolder {

    public HongbaoMessageHolder(View itemView) {
        super(itemView);
    }

    public static class HongbaoDrawListener implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {
            // Non-custom elements return before anything is inflated, so no packet view is added.
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            LogUtils.printLog(customElem.getDescription());
            HongbaoGroupCusMsgBean msgBean = null;
            // A parse failure is only logged, so msgBean stays null and the title below is left
            // empty.
            try {
                msgBean = JSON.toJavaObject(JSON.parseObject(customElem.getDescription()), HongbaoGroupCusMsgBean.class);
            } catch (Exception e) {
                LogUtils.printLog("invalid json: " + new String(customElem.getData()) + " " + e.getMessage());
            }
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.layout_hongbao, null, false);
            parent.addMessageContentView(view);
            // The cast requires the parent group to be a HongbaoMessageHolder; clearing its
            // content frame background leaves only the inflated packet layout visible.
            HongbaoMessageHolder customMessageHolder = (HongbaoMessageHolder) parent;
            customMessageHolder.msgContentFrame.setBackground(null);
            String data = new String(customElem.getData());
            // msgBean is assigned inside the try, so it is not effectively final; this copy lets
            // the click listener capture it, and it is posted even when null.
            HongbaoGroupCusMsgBean finalMsgBean = msgBean;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new HongbaoGroupMsgWrapper(finalMsgBean));
                }
            });
            TextView titleView = view.findViewById(R.id.tv_hongbao);
            titleView.setText(msgBean != null ? msgBean.title : "");
        }
    }

}
