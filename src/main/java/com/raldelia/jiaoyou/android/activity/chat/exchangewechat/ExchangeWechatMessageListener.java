/*
 * Plugs custom message handling into the TUIKit chat controller. Incoming custom IM messages
 * become MessageInfo subclasses with numeric types, and those same numbers pick a view holder.
 * createCommonInfoFromTimMessage reads the custom element's data for exchange messages and its
 * extension bytes for Liwu and Hongbao messages. createCommonViewHolder matches on those type
 * numbers, while bindCommonViewHolder dispatches on the info's class and hands drawing to the
 * Hongbao, Liwu or face draw listener. The listener keeps no state of its own, and converting a
 * received Liwu message posts a RflashCoinEvent on the default EventBus.
 */
package com.raldelia.jiaoyou.android.activity.chat.exchangewechat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.chat.ChatTipsHolder;
import com.raldelia.jiaoyou.android.activity.chat.hongbao.HongbaoMessageHolder;
import com.raldelia.jiaoyou.android.activity.chat.hongbao.HongbaoMessageInfo;
import com.raldelia.jiaoyou.android.activity.chat.liwu.LiwuMessageHolder;
import com.raldelia.jiaoyou.android.activity.chat.liwu.LiwuMessageInfo;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.raldelia.jiaoyou.android.bean.ExchangeWechatBean;
import com.raldelia.jiaoyou.android.event.RflashCoinEvent;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import com.tencent.qcloud.tim.uikit.custom.CustomFaceMessageInfo;
import customface.FaceMessageHolder;

public class ExchangeWechatMessageListener implements TUIChatControllerListener {

    @Override
    public boolean bindCommonViewHolder(IBaseViewHolder baseViewHolder, IBaseInfo baseInfo, int position) {
        if (baseViewHolder instanceof ICustomMessageViewGroup) {
            ICustomMessageViewGroup parentHolder = (ICustomMessageViewGroup) baseViewHolder;
            MessageInfo messageInfo = (MessageInfo) baseInfo;
            if (baseInfo instanceof HongbaoMessageInfo) {
                new HongbaoMessageHolder.HongbaoDrawListener().onDraw(parentHolder, messageInfo, position);
            } else if (baseInfo instanceof LiwuMessageInfo) {
                LiwuMessageInfo liwuMessageInfo = (LiwuMessageInfo) baseInfo;
                new LiwuMessageHolder.LiwuDrawListener().onDraw(parentHolder, messageInfo, position);
            } else if (baseInfo.getClass().getName().contains("CustomFaceMessageInfo")) {
                CustomFaceMessageInfo faceCustomMessageInfo = (CustomFaceMessageInfo) baseInfo;
                new FaceMessageHolder.FaceDrawListener().onDraw(parentHolder, messageInfo, position);
            }
            return true;
        }
        return false;
    }

    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage v2TIMMessage) {
        MessageInfo messageInfo = null;
        int elemType = v2TIMMessage.getElemType();
        if (elemType == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            V2TIMCustomElem customElem = v2TIMMessage.getCustomElem();
            if (customElem != null) {
                byte[] data = customElem.getData();
                if (data != null) {
                    // The bytes are decoded with the platform default charset.
                    String dataStr = new String(data);
                    try {
                        // This is a plain substring test, so any payload containing this text
                        // anywhere is parsed as an ExchangeWechatBean; a JSON parse failure lands
                        // in the catch below.
                        if (dataStr.contains("exchange_wechat")) {
                            JSONObject jsonObject = JSON.parseObject(dataStr);
                            ExchangeWechatBean exchangeWechatBean = JSON.toJavaObject(jsonObject, ExchangeWechatBean.class);
                            if (exchangeWechatBean == null) {
                                return null;
                            }
                            messageInfo = new ExchangeWechatMessageInfo();
                            // Status 1 splits by direction: the sender's copy becomes 100003 and
                            // shows as a tip, while the receiver's copy becomes 100006 and gets
                            // the holder with buttons.
                            if (exchangeWechatBean.status == 1) {
                                if (v2TIMMessage.isSelf()) {
                                    messageInfo.setMsgType(ExchangeWechatMessageInfo.TYPE_WECHAT_REQUEST);
                                } else {
                                    messageInfo.setMsgType(ExchangeWechatMessageInfo.TYPE_WECHAT_REQUEST_RECEIVED);
                                }
                            } else if (exchangeWechatBean.status == 2) {
                                messageInfo.setMsgType(ExchangeWechatMessageInfo.TYPE_WECHAT_AGREE);
                            } else if (exchangeWechatBean.status == 3) {
                                // Status 2 maps to an agree tip and 3 to a reject tip. Any other
                                // status leaves the message type at its default.
                                messageInfo.setMsgType(ExchangeWechatMessageInfo.TYPE_WECHAT_REJECT);
                            }
                        } else {
                            // 以下为 红包 和 礼物 的处理
                            byte[] extension = customElem.getExtension();
                            String extensionStr = new String(extension);
                            // 礼物
                            if (extensionStr.equals("gift")) {
                                messageInfo = new LiwuMessageInfo();
                                if (v2TIMMessage.isSelf()) {
                                    messageInfo.setMsgType(20001);
                                } else {
                                    messageInfo.setMsgType(20002);
                                    // 收到礼物
                                    EventBus.getDefault().post(new RflashCoinEvent());
                                }
                            }
                            // These three checks are separate ifs, but the strings differ, so at
                            // most one matches; an extension that matches none leaves messageInfo
                            // null.
                            if (extensionStr.equals("hongbao")) {
                                messageInfo = new HongbaoMessageInfo();
                                messageInfo.setMsgType(30020);
                            }
                            // 群聊 红包
                            if (extensionStr.equals("hongbao_m")) {
                                messageInfo = new HongbaoMessageInfo();
                                messageInfo.setMsgType(30023);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 绑定自定义消息与消息之间的关系
                    MessageInfoUtil.setMessageInfoCommonAttributes(messageInfo, v2TIMMessage);

                    return messageInfo;
                }
            }
        }

        return null;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewGroup == null) {
            return null;
        }

        // Inflation uses the TUIKit application context rather than the parent's context.
        LayoutInflater inflater = LayoutInflater.from(TUIKit.getAppContext());
        inflater.inflate(R.layout.message_adapter_item_content, viewGroup, false);
        // The empty frame backs the tip and receive holders, while the Liwu, Hongbao and face
        // holders each inflate a fresh content frame instead.
        View view = inflater.inflate(R.layout.message_adapter_item_empty, viewGroup, false);

        // Only received requests (100006) get the holder with buttons; the sender's own request
        // falls through to the plain tip below.
        if (viewType == ExchangeWechatMessageInfo.TYPE_WECHAT_REQUEST_RECEIVED) {
            return new ExchangeWechatReceiveHolder(view);
        }
        // Both gift directions share one holder, and its content is drawn by LiwuDrawListener in
        // bindCommonViewHolder.
        if (viewType == 20002 || viewType == 20001) {
            View contentView = inflater.inflate(R.layout.message_adapter_item_content, viewGroup, false);
            return new LiwuMessageHolder(contentView);
        }

        // 红包 和 群聊红包
        if (viewType == 30020 || viewType == 30023) {
            View contentView = inflater.inflate(R.layout.message_adapter_item_content, viewGroup, false);
            return new HongbaoMessageHolder(contentView);
        }

        if (viewType == ExchangeWechatMessageInfo.TYPE_WECHAT_REJECT || viewType == ExchangeWechatMessageInfo.TYPE_WECHAT_AGREE
                || viewType == ExchangeWechatMessageInfo.TYPE_WECHAT_REQUEST) {
            return new ChatTipsHolder(view);
        }

        if (viewType == 100202) {
            View contentView = inflater.inflate(R.layout.message_adapter_item_content, viewGroup, false);
            return new FaceMessageHolder(contentView);
        }

        // Any other type gets no holder from this listener.
        return null;
    }

    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        // Registers no extra actions.
        return null;
    }

    /**
     * Draw listener that inflates the Liwu receive layout and adds it as the message content; it
     * reads nothing from messageInfo or position.
     */
    public static class LiwuReceiveDrawListener implements IOnCustomMessageDrawListener {
        @Override
        public void onDraw(ICustomMessageViewGroup viewGroup, MessageInfo messageInfo, int position) {

            LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
            // The view is inflated without a parent, so the layout parameters of the XML root are
            // not applied here.
            View messageContentView = inflater.inflate(R.layout.layout_message_liwu_receive, null, false);

            viewGroup.addMessageContentView(messageContentView);
        }
    }
}
