// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.BaseConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.tencent.imsdk.v2.V2TIMManager.call;
import static com.tencent.imsdk.v2.V2TIMManager.post;

public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    protected V2TIMMessageManager() {}

    private static V2TIMManager m() { return V2TIMManager.getInstance(); }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener l) {
        if (l != null && !m().advancedMsgListeners.contains(l)) m().advancedMsgListeners.add(l);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener l) { m().advancedMsgListeners.remove(l); }

    // ---- creating messages --------------------------------------------------------------------------------

    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text));
    }

    /** atUserList may hold V2TIMGroupAtInfo.AT_ALL_TAG to mention everyone. */
    public V2TIMMessage createTextAtMessage(String text, List<String> atUserList) {
        V2TIMMessage msg = createTextMessage(text);
        if (atUserList != null) msg.groupAtUserList = new ArrayList<>(atUserList);
        return msg;
    }

    public V2TIMMessage createCustomMessage(byte[] data) { return createCustomMessage(data, null, null); }

    public V2TIMMessage createCustomMessage(byte[] data, String description, byte[] extension) {
        V2TIMCustomElem e = new V2TIMCustomElem();
        e.setData(data);
        e.setDescription(description);
        e.setExtension(extension);
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM, e);
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE, new V2TIMImageElem(imagePath));
    }

    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND, new V2TIMSoundElem(soundPath, duration));
    }

    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, new V2TIMVideoElem(videoFilePath, type, duration, snapshotPath));
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FILE, new V2TIMFileElem(filePath, fileName));
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, new V2TIMFaceElem(index, data));
    }

    /** A new message with the same content, to send on to another conversation. */
    public V2TIMMessage createForwardMessage(V2TIMMessage message) {
        if (message == null) return null;
        return new V2TIMMessage(message.elemType, message.elem == null ? null : message.elem.copy());
    }

    // ---- sending ------------------------------------------------------------------------------------------

    /**
     * Sends to a user (receiver) or a group (groupID). The message object passed in is updated in place
     * (sender, time, status) and handed to onSuccess; media messages report onProgress first.
     */
    public String sendMessage(final V2TIMMessage message, final String receiver, final String groupID, final int priority,
                              final boolean onlineUserOnly, final V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        if (message == null) {
            if (callback != null) post(() -> callback.onError(BaseConstants.ERR_INVALID_PARAMETERS, "message is null"));
            return null;
        }
        int code = 0;
        String desc = "";
        try {
            synchronized (V2TIMStandInServer.LOCK) {
                String me = m().me();
                String mediaPath = mediaPath(message);
                if (mediaPath != null && !new File(mediaPath).isFile())
                    throw new V2TIMManager.ImError(BaseConstants.ERR_FILE_NOT_FOUND, "file not found: " + mediaPath);
                message.priority = priority;
                message.offlinePushInfo = offlinePushInfo;
                V2TIMStandInServer.send(me, message, receiver, groupID, onlineUserOnly);
            }
        } catch (V2TIMManager.ImError e) {
            code = e.code;
            desc = e.getMessage();
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL;
        }
        if (callback != null) {
            final int c = code;
            final String d = desc;
            post(() -> {
                if (c != 0) { callback.onError(c, d); return; }
                if (mediaPath(message) != null) { callback.onProgress(0); callback.onProgress(100); }
                callback.onSuccess(message);
            });
        }
        return message.msgID;
    }

    private static String mediaPath(V2TIMMessage msg) {
        V2TIMElem e = msg.elem;
        if (e instanceof V2TIMImageElem) return ((V2TIMImageElem) e).getPath();
        if (e instanceof V2TIMSoundElem) return ((V2TIMSoundElem) e).getPath();
        if (e instanceof V2TIMVideoElem) return ((V2TIMVideoElem) e).getVideoPath();
        if (e instanceof V2TIMFileElem) return ((V2TIMFileElem) e).getPath();
        return null;
    }

    static V2TIMSendCallback<V2TIMMessage> wrap(final V2TIMValueCallback<V2TIMMessage> cb) {
        if (cb == null) return null;
        return new V2TIMSendCallback<V2TIMMessage>() {
            public void onProgress(int progress) {}
            public void onSuccess(V2TIMMessage msg) { cb.onSuccess(msg); }
            public void onError(int code, String desc) { cb.onError(code, desc); }
        };
    }

    // ---- history and read state ---------------------------------------------------------------------------

    /** Newest first; with lastMsg, the count messages older than it. */
    public void getC2CHistoryMessageList(final String userID, final int count, final V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        call(callback, () -> V2TIMStandInServer.history(m().me(), "c2c_" + userID, count, lastMsg));
    }

    public void getGroupHistoryMessageList(final String groupID, final int count, final V2TIMMessage lastMsg,
                                           V2TIMValueCallback<List<V2TIMMessage>> callback) {
        call(callback, () -> V2TIMStandInServer.history(m().me(), "group_" + groupID, count, lastMsg));
    }

    public void markC2CMessageAsRead(final String userID, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.markRead(m().me(), "c2c_" + userID); return null; });
    }

    public void markGroupMessageAsRead(final String groupID, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.markRead(m().me(), "group_" + groupID); return null; });
    }

    public void markAllMessageAsRead(V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.markAllRead(m().me()); return null; });
    }

    public void revokeMessage(final V2TIMMessage msg, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.revoke(m().me(), msg); return null; });
    }

    public void deleteMessageFromLocalStorage(final V2TIMMessage msg, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.deleteMessages(m().me(), java.util.Collections.singletonList(msg)); return null; });
    }

    public void deleteMessages(final List<V2TIMMessage> messages, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.deleteMessages(m().me(), messages); return null; });
    }

    public void clearC2CHistoryMessage(final String userID, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.clearHistory(m().me(), "c2c_" + userID); return null; });
    }

    public void clearGroupHistoryMessage(final String groupID, V2TIMCallback callback) {
        call(callback, () -> { V2TIMStandInServer.clearHistory(m().me(), "group_" + groupID); return null; });
    }

    /** Stores a message in my C2C conversation with userID without sending it (only I see it). */
    public String insertC2CMessageToLocalStorage(final V2TIMMessage msg, final String userID, final String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        call(callback, () -> {
            String me = m().me();
            if (msg == null || userID == null) throw new V2TIMManager.ImError(BaseConstants.ERR_INVALID_PARAMETERS, "invalid parameters");
            String from = sender == null || sender.isEmpty() ? me : sender;
            V2TIMStandInServer.insert(me, msg, from, userID, null);
            return msg;
        });
        return msg == null ? null : msg.msgID;
    }

    public String insertGroupMessageToLocalStorage(final V2TIMMessage msg, final String groupID, final String sender,
                                                   V2TIMValueCallback<V2TIMMessage> callback) {
        call(callback, () -> {
            String me = m().me();
            if (msg == null || groupID == null) throw new V2TIMManager.ImError(BaseConstants.ERR_INVALID_PARAMETERS, "invalid parameters");
            V2TIMStandInServer.insert(me, msg, sender == null || sender.isEmpty() ? me : sender, null, groupID);
            return msg;
        });
        return msg == null ? null : msg.msgID;
    }

    public void findMessages(final List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        call(callback, () -> V2TIMStandInServer.find(m().me(), messageIDList));
    }
}
