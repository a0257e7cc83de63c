/*
 * Draws a gift row for custom TIM messages. LiwuDrawListener.onDraw inflates the gift layout into
 * the holder and shows the description of the element as the gift name. It also loads the
 * element's data string as an image with Glide. Both strings are then copied into a
 * LiwuCusMsgBean, which a click posts as a LiwuEvent on the default EventBus.
 */
package com.raldelia.jiaoyou.android.activity.chat.liwu;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.chat.bean.LiwuCusMsgBean;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

public class LiwuMessageHolder extends MessageCustomHolder {

    public LiwuMessageHolder(View itemView) {
        super(itemView);
    }

    public static class LiwuDrawListener implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {
            // Non-custom elements return before any view is inflated.
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                return;
            }
            V2TIMCustomElem customElem = messageInfo.getTimMessage().getCustomElem();
            LiwuCusMsgBean liwuMsgBean = new LiwuCusMsgBean();
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.layout_message_liwu_receive, null, false);
            parent.addMessageContentView(view);
            // The cast requires the parent to be a LiwuMessageHolder; clearing its frame
            // background leaves only the inflated layout visible.
            LiwuMessageHolder customMessageHolder = (LiwuMessageHolder) parent;
            customMessageHolder.msgContentFrame.setBackground(null);
            // The data bytes are decoded with the platform default charset and used as the source
            // Glide loads into the icon view.
            String data = new String(customElem.getData());
            String desc = customElem.getDescription();
            // An empty description leaves the name view as the layout defines it; likewise an
            // empty data string loads no image.
            if (!StringUtils.isEmpty(desc)) {
                TextView liwuNameView = view.findViewById(R.id.tv_liwu_name);
                liwuNameView.setText(desc);
            }
            ImageView liwuIconView = view.findViewById(R.id.sv_liwu);
            if (!TextUtils.isEmpty(data)) {
                Glide.with(view.getContext()).load(data).into(liwuIconView);
            }

            // The bean is filled before the listener is attached and captured by reference, so
            // every click on this row posts the same instance.
            liwuMsgBean.description = desc;
            liwuMsgBean.data = data;

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new LiwuEvent(liwuMsgBean));
                }
            });


        }
    }


    public TextView liwuNameView;
}
