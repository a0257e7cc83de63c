/*
 * Plugs gift messages into the TUIKit chat list. createCommonInfoFromTimMessage parses the data of
 * a custom TIM message as LiwuMsgBean JSON and turns it into a LiwuMessageInfo, typed sent or
 * received by isSelf. createCommonViewHolder builds a LiwuMessageHolder for the received type and
 * a ChatTipsHolder for any other. bindCommonViewHolder draws gift and ExchangeWechatMessageInfo
 * rows through ExchangeWechatMessageListener.LiwuReceiveDrawListener, and no additional actions
 * are supplied.
 */
package com.raldelia.jiaoyou.android.activity.chat.liwu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.chat.ChatTipsHolder;
import com.raldelia.jiaoyou.android.activity.chat.exchangewechat.ExchangeWechatMessageInfo;
import com.raldelia.jiaoyou.android.activity.chat.exchangewechat.ExchangeWechatMessageListener;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.List;

public class LiwuChatControllerListener implements TUIChatControllerListener {
    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // A null parent yields null instead of a holder.
        if (parent == null) {
            return null;
        }
        View view = LayoutInflater.from(TUIKit.getAppContext()).inflate(R.layout.message_adapter_item_content, parent, false);
        // Only the received type gets a LiwuMessageHolder; the sent type and every other viewType
        // fall through to ChatTipsHolder.
        if (viewType == LiwuMessageInfo.MSG_TYPE_LIWU_RECEIVED) {
            return new LiwuMessageHolder(view);
        }
        return new ChatTipsHolder(view);
    }

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder holder, IBaseInfo msg, int position) {
        // Binds gift and ExchangeWechatMessageInfo rows and returns false for every other message.
        if (holder instanceof ICustomMessageViewGroup
                && (msg instanceof LiwuMessageInfo || msg instanceof ExchangeWechatMessageInfo)) {
            ICustomMessageViewGroup customMessageViewGroup = (ICustomMessageViewGroup) holder;
            MessageInfo messageInfo = (MessageInfo) msg;
            // A new draw listener is created on every bind, and both accepted message kinds are
            // drawn by it.
            ExchangeWechatMessageListener.LiwuReceiveDrawListener showDrawLister = new ExchangeWechatMessageListener.LiwuReceiveDrawListener();
            showDrawLister.onDraw(customMessageViewGroup, messageInfo, position);
            return true;
        }
        return false;
    }

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage message) {
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = message.getCustomElem();
            // Messages with no custom element or no data bytes produce no info object.
            if (customElem == null || customElem.getData() == null) {
                return null;
            }
            // Malformed JSON makes JSON.parseObject throw; such messages yield null.
            LiwuMsgBean msgBean;
            try {
                // The JSON is read from the data bytes, decoded with the platform default charset;
                // only JSONException is caught, so any other exception thrown here propagates to
                // the caller.
                msgBean = JSON.toJavaObject(JSON.parseObject(new String(customElem.getData())), LiwuMsgBean.class);
            } catch (JSONException e) {
                return null;
            }
            if (msgBean == null) {
                return null;
            }
            LiwuMessageInfo msgInfo = new LiwuMessageInfo();
            // isSelf picks the type, e.g. a gift the local user sent becomes MSG_TYPE_LIWU_SENT,
            // which createCommonViewHolder maps to ChatTipsHolder.
            if (message.isSelf()) {
                msgInfo.setMsgType(LiwuMessageInfo.MSG_TYPE_LIWU_SENT);
            } else {
                msgInfo.setMsgType(LiwuMessageInfo.MSG_TYPE_LIWU_RECEIVED);
            }
            MessageInfoUtil.setMessageInfoCommonAttributes(msgInfo, message);
            if (TUIKit.getAppContext() != null) {
                // The "[礼物]" extra is set only when TUIKit has an app context; otherwise the info
                // is returned without it.
                msgInfo.setExtra(new String("[礼物]"));
            }
            return msgInfo;
        }
        return null;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // Returning null supplies no additional actions.
        return null;
    }
}
