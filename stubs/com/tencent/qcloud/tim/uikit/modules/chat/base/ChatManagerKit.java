// Stand-in for TUIKit: the logic of one open chat over V2TIM: history, sending, incoming messages
// (advanced listener), read marks, forwarding.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatManagerKit {
    private static final String TAG = "ChatManagerKit";
    private static final int PAGE = 20;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ChatInfo chatInfo;
    private final MessageListAdapter adapter;
    private boolean chatFragmentShow;
    private boolean loading;
    private boolean noMore;
    private final V2TIMAdvancedMsgListener listener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            onReceive(msg);
        }
    };

    public ChatManagerKit(ChatInfo chatInfo, MessageListAdapter adapter) {
        this.chatInfo = chatInfo;
        this.adapter = adapter;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
    }

    public boolean isGroup() {
        return chatInfo.getType() == V2TIMConversation.V2TIM_GROUP;
    }

    public void setChatFragmentShow(boolean show) {
        chatFragmentShow = show;
        if (show) {
            markRead();
        }
    }

    /** Loads the page of history before the oldest shown message (all of it when none is shown). */
    public void loadChatMessages(final IUIKitCallBack callBack) {
        if (loading || noMore) {
            return;
        }
        loading = true;
        V2TIMMessage last = adapter.getDataSource().isEmpty() ? null : adapter.getDataSource().get(0).getTimMessage();
        V2TIMValueCallback<List<V2TIMMessage>> cb = new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(final List<V2TIMMessage> messages) {
                runOnMain(() -> {
                    loading = false;
                    List<V2TIMMessage> list = new ArrayList<>(messages == null ? new ArrayList<>() : messages);
                    noMore = list.size() < PAGE;
                    Collections.reverse(list);
                    List<MessageInfo> infos = new ArrayList<>();
                    for (MessageInfo info : MessageInfoUtil.TIMMessages2MessageInfos(list)) {
                        if (adapter.indexOf(info.getId()) < 0) {
                            infos.add(info);
                        }
                    }
                    adapter.addOlderMessages(infos);
                    markRead();
                    if (callBack != null) {
                        callBack.onSuccess(infos);
                    }
                });
            }

            @Override
            public void onError(final int code, final String desc) {
                runOnMain(() -> {
                    loading = false;
                    TUIKitLog.e(TAG, "loadChatMessages: " + code + " " + desc);
                    if (callBack != null) {
                        callBack.onError(TAG, code, desc);
                    }
                });
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().getGroupHistoryMessageList(chatInfo.getId(), PAGE, last, cb);
        } else {
            V2TIMManager.getMessageManager().getC2CHistoryMessageList(chatInfo.getId(), PAGE, last, cb);
        }
    }

    /** Shows the message at once (status sending), sends it to this chat and updates its status. */
    public void sendMessage(final MessageInfo message, boolean retry, final IUIKitCallBack callBack) {
        if (message == null || message.getTimMessage() == null) {
            return;
        }
        message.setSelf(true);
        message.setStatus(MessageInfo.MSG_STATUS_SENDING);
        final MessageInfo shown = forDisplay(message);
        if (!retry || adapter.indexOf(message.getId()) < 0) {
            adapter.addMessage(shown);
        } else {
            adapter.updateMessage(shown);
        }
        // The push gets only a title and a description, and no ext payload is set. TUIKit instead
        // puts an OfflineMessageContainerBean, serialised as JSON, into the push's ext.
        V2TIMOfflinePushInfo push = new V2TIMOfflinePushInfo();
        push.setTitle(chatInfo.getChatName());
        push.setDesc(message.getExtra() == null ? "" : message.getExtra().toString());
        String id = V2TIMManager.getMessageManager().sendMessage(message.getTimMessage(),
                isGroup() ? null : chatInfo.getId(), isGroup() ? chatInfo.getId() : null,
                V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, push, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onSuccess(final V2TIMMessage v2) {
                        runOnMain(() -> {
                            for (MessageInfo m : new MessageInfo[]{message, shown}) {
                                m.setStatus(MessageInfo.MSG_STATUS_SEND_SUCCESS);
                                m.setId(v2.getMsgID());
                                m.setMsgTime(v2.getTimestamp());
                            }
                            adapter.updateMessage(shown);
                            if (callBack != null) {
                                callBack.onSuccess(v2);
                            }
                        });
                    }

                    @Override
                    public void onError(final int code, final String desc) {
                        runOnMain(() -> {
                            message.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                            shown.setStatus(MessageInfo.MSG_STATUS_SEND_FAIL);
                            adapter.updateMessage(shown);
                            if (callBack != null) {
                                callBack.onError(TAG, code, desc);
                            }
                        });
                    }
                });
        if (id != null) {
            message.setId(id);
            shown.setId(id);
        }
    }

    /**
     * Sends copies of the messages to another chat (forwardMode is 0 one by one; merged forwarding is
     * sent one by one too). When the target is this chat the copies show here.
     */
    public void forwardMessage(List<MessageInfo> messageInfos, boolean isGroup, String id, String offlineTitle,
                               int forwardMode, boolean selfConversation, boolean retry, final IUIKitCallBack callBack) {
        if (messageInfos == null) {
            return;
        }
        for (MessageInfo info : messageInfos) {
            V2TIMMessage copy = copy(info.getTimMessage());
            if (copy == null) {
                continue;
            }
            MessageInfo forwarded = MessageInfoUtil.TIMMessage2MessageInfo(copy);
            if (forwarded == null) {
                continue;
            }
            forwarded.setSelf(true);
            forwarded.setMsgType(info.getMsgType());
            forwarded.setExtra(info.getExtra());
            if (selfConversation) {
                sendMessage(forwarded, false, callBack);
                continue;
            }
            V2TIMOfflinePushInfo push = new V2TIMOfflinePushInfo();
            push.setTitle(offlineTitle);
            V2TIMManager.getMessageManager().sendMessage(copy, isGroup ? null : id, isGroup ? id : null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, push, new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int progress) {
                        }

                        @Override
                        public void onSuccess(V2TIMMessage v2) {
                            if (callBack != null) {
                                callBack.onSuccess(v2);
                            }
                        }

                        @Override
                        public void onError(int code, String desc) {
                            if (callBack != null) {
                                callBack.onError(TAG, code, desc);
                            }
                        }
                    });
        }
    }

    /**
     * This stub only removes the row from the adapter and ignores position, so nothing is deleted
     * through V2TIM. TUIKit's ChatManagerKit asks the SDK to delete the message first and updates
     * the list when that succeeds.
     */
    public void deleteMessage(int position, MessageInfo messageInfo) {
        adapter.removeMessage(messageInfo);
    }

    public void destroyChat() {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
    }

    private void onReceive(final V2TIMMessage msg) {
        if (msg == null) {
            return;
        }
        boolean mine = isGroup() ? chatInfo.getId() != null && chatInfo.getId().equals(msg.getGroupID())
                : (msg.getGroupID() == null || msg.getGroupID().isEmpty()) && chatInfo.getId() != null
                && chatInfo.getId().equals(msg.getUserID());
        if (!mine) {
            return;
        }
        runOnMain(() -> {
            if (adapter.indexOf(msg.getMsgID()) >= 0) {
                return;
            }
            MessageInfo info = MessageInfoUtil.TIMMessage2MessageInfo(msg);
            if (info != null) {
                adapter.addMessage(info);
                if (chatFragmentShow) {
                    markRead();
                }
            }
        });
    }

    private void markRead() {
        V2TIMCallback cb = new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.w(TAG, "markRead: " + code + " " + desc);
            }
        };
        if (isGroup()) {
            V2TIMManager.getMessageManager().markGroupMessageAsRead(chatInfo.getId(), cb);
        } else {
            V2TIMManager.getMessageManager().markC2CMessageAsRead(chatInfo.getId(), cb);
        }
        ConversationManagerKit.getInstance().markRead(chatInfo.getId());
    }

    /** The info a plug-in makes from the message (e.g. a gift row), carrying the sent message's state. */
    private static MessageInfo forDisplay(MessageInfo message) {
        if (message.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM
                || message.getClass() != MessageInfo.class) {
            return message;
        }
        MessageInfo plugin = MessageInfoUtil.TIMMessage2MessageInfo(message.getTimMessage());
        if (plugin == null || plugin.getClass() == MessageInfo.class) {
            return message;
        }
        plugin.setSelf(true);
        plugin.setStatus(message.getStatus());
        plugin.setExtra(message.getExtra());
        plugin.setFromUser(message.getFromUser());
        plugin.setMsgTime(message.getMsgTime());
        return plugin;
    }

    private static V2TIMMessage copy(V2TIMMessage m) {
        if (m == null) {
            return null;
        }
        V2TIMMessageManager mm = V2TIMManager.getMessageManager();
        switch (m.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return mm.createTextMessage(m.getTextElem().getText());
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                V2TIMCustomElem c = m.getCustomElem();
                return mm.createCustomMessage(c.getData(), c.getDescription(), c.getExtension());
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                return mm.createFaceMessage(m.getFaceElem().getIndex(), m.getFaceElem().getData());
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                V2TIMImageElem img = m.getImageElem();
                String path = img.getPath();
                if ((path == null || path.isEmpty()) && img.getImageList() != null && !img.getImageList().isEmpty()) {
                    path = img.getImageList().get(0).getUrl();
                }
                return mm.createImageMessage(path);
            default:
                return mm.createTextMessage(MessageInfoUtil.summary(m));
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            main.post(r);
        }
    }
}
