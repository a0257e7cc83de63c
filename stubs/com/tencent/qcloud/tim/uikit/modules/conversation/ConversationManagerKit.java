// Stand-in for TUIKit: conversation logic over the V2TIM conversation manager: pages of
// conversations, pinning (kept by the kit, as the kit does), drafts, deletion, the unread total.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.base.DraftInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.ILoadConversationCallback;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationManagerKit {
    private static final String TAG = "ConversationManagerKit";
    private static final int PAGE = 100;
    private static final ConversationManagerKit INSTANCE = new ConversationManagerKit();

    public interface MessageUnreadWatcher {
        void updateUnread(int count);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<MessageUnreadWatcher> unreadWatchers = new CopyOnWriteArrayList<>();
    private final Set<String> topIds = new HashSet<>();
    private final Map<String, DraftInfo> drafts = new HashMap<>();
    private final Map<String, Integer> unreadById = new HashMap<>();
    private ConversationProvider provider;
    private int unreadTotal;
    private boolean listening;

    public static ConversationManagerKit getInstance() {
        return INSTANCE;
    }

    /** Called by TUIKit.init: new messages refresh the unread total. */
    public synchronized void init() {
        if (listening) {
            return;
        }
        listening = true;
        V2TIMManager.getMessageManager().addAdvancedMsgListener(new V2TIMAdvancedMsgListener() {
            @Override
            public void onRecvNewMessage(V2TIMMessage msg) {
                if (!unreadWatchers.isEmpty()) {
                    loadConversation(0, null);
                }
            }
        });
    }

    /** Loads a page of conversations from nextSeq (0 = first page); the first page resets the list. */
    public void loadConversation(final long nextSeq, final ILoadConversationCallback callback) {
        V2TIMManager.getConversationManager().getConversationList(nextSeq, PAGE, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(final V2TIMConversationResult result) {
                runOnMain(() -> {
                    if (provider == null || nextSeq == 0) {
                        provider = new ConversationProvider();
                        unreadById.clear();
                    }
                    List<ConversationInfo> infos = new ArrayList<>();
                    for (V2TIMConversation c : result.getConversationList()) {
                        ConversationInfo info = TIMConversation2ConversationInfo(c);
                        if (info != null) {
                            infos.add(info);
                            unreadById.put(info.getId(), info.getUnRead());
                        }
                    }
                    provider.addConversations(infos);
                    Collections.sort(provider.getDataSource());
                    updateUnreadTotal();
                    if (callback != null) {
                        callback.onSuccess(provider, result.isFinished(), result.getNextSeq());
                    }
                });
            }

            @Override
            public void onError(final int code, final String desc) {
                TUIKitLog.e(TAG, "loadConversation: " + code + " " + desc);
                runOnMain(() -> {
                    if (callback != null) {
                        callback.onError(TAG, code, desc);
                    }
                });
            }
        });
    }

    public ConversationInfo TIMConversation2ConversationInfo(V2TIMConversation conversation) {
        if (conversation == null) {
            return null;
        }
        ConversationInfo info = new ConversationInfo();
        boolean group = conversation.getType() == V2TIMConversation.V2TIM_GROUP;
        String id = group ? conversation.getGroupID() : conversation.getUserID();
        info.setId(id);
        info.setGroup(group);
        info.setGroupType(group ? conversation.getGroupType() : "");
        String title = conversation.getShowName();
        info.setTitle(title == null || title.isEmpty() ? id : title);
        if (conversation.getFaceUrl() != null && !conversation.getFaceUrl().isEmpty()) {
            info.getIconUrlList().add(conversation.getFaceUrl());
        }
        info.setUnRead(conversation.getUnreadCount());
        V2TIMMessage last = conversation.getLastMessage();
        if (last != null) {
            MessageInfo lastInfo = new MessageInfo();
            MessageInfoUtil.setMessageInfoCommonAttributes(lastInfo, last);
            lastInfo.setExtra(MessageInfoUtil.summary(last));
            info.setLastMessage(lastInfo);
            info.setLastMessageTime(last.getTimestamp());
        }
        info.setTop(topIds.contains(id));
        info.setDraft(drafts.get(id));
        return info;
    }

    public void setConversationTop(ConversationInfo conversation, IUIKitCallBack callBack) {
        boolean top = !conversation.isTop();
        conversation.setTop(top);
        if (top) {
            topIds.add(conversation.getId());
        } else {
            topIds.remove(conversation.getId());
        }
        if (provider != null) {
            Collections.sort(provider.getDataSource());
        }
        if (callBack != null) {
            callBack.onSuccess(null);
        }
    }

    /** Deletes the conversation with a user (isGroup false) or a group. */
    public void deleteConversation(String id, boolean isGroup) {
        if (id == null) {
            return;
        }
        if (provider != null) {
            provider.deleteConversation(id);
        }
        topIds.remove(id);
        drafts.remove(id);
        unreadById.remove(id);
        updateUnreadTotal();
        String conversationID = (isGroup ? "group_" : "c2c_") + id;
        V2TIMManager.getConversationManager().deleteConversation(conversationID, new V2TIMCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "deleteConversation " + conversationID + ": " + code + " " + desc);
            }
        });
    }

    public void setDraft(String id, String text) {
        if (id == null) {
            return;
        }
        if (text == null || text.isEmpty()) {
            drafts.remove(id);
            return;
        }
        DraftInfo d = new DraftInfo();
        d.setDraftText(text);
        drafts.put(id, d);
    }

    /** Called when a chat is read: its unread count drops to 0. */
    public void markRead(String id) {
        if (unreadById.containsKey(id)) {
            unreadById.put(id, 0);
            updateUnreadTotal();
        }
    }

    public int getUnreadTotal() {
        return unreadTotal;
    }

    public void addUnreadWatcher(MessageUnreadWatcher watcher) {
        if (watcher != null && !unreadWatchers.contains(watcher)) {
            unreadWatchers.add(watcher);
            watcher.updateUnread(unreadTotal);
        }
    }

    public void removeUnreadWatcher(MessageUnreadWatcher watcher) {
        unreadWatchers.remove(watcher);
    }

    public void destroyConversation() {
        provider = null;
        unreadById.clear();
        unreadTotal = 0;
    }

    private void updateUnreadTotal() {
        int total = 0;
        for (Integer n : unreadById.values()) {
            total += n == null ? 0 : n;
        }
        unreadTotal = total;
        for (MessageUnreadWatcher w : unreadWatchers) {
            w.updateUnread(total);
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
