// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import com.tencent.imsdk.BaseConstants;

import java.io.File;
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

    /**
     * The type, duration and snapshotPath arguments are ignored here, so the video elem carries
     * only the file path, whereas the SDK keeps the duration and the snapshot image with a video
     * message.
     */
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO, new V2TIMVideoElem(videoFilePath));
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        return new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_FACE, new V2TIMFaceElem(index, data));
    }

    // ---- sending ------------------------------------------------------------------------------------------

    /**
     * Sends to a user (receiver) or a group (groupID). The message object passed in is updated in place
     * (sender, time, status) and handed to onSuccess; media messages report onProgress first.
     */
    public String sendMessage(final V2TIMMessage message, final String receiver, final String groupID, final int priority,
                              final boolean onlineUserOnly, final V2TIMOfflinePushInfo offlinePushInfo,
                              final V2TIMSendCallback<V2TIMMessage> callback) {
        // Priority, onlineUserOnly's push side and offlinePushInfo take no part in delivery here:
        // priority and offlinePushInfo are never read, while the Tencent IM SDK uses priority for
        // group message delivery and offlinePushInfo for the offline push notification.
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
                // Progress jumps straight from 0 to 100 because nothing is uploaded in this stub,
                // unlike the SDK, which reports upload progress while the media file is being
                // sent.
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
        return null;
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

    /** Stores a message in my C2C conversation with userID without sending it (only I see it). */
    public String insertC2CMessageToLocalStorage(final V2TIMMessage msg, final String userID, final String sender,
                                                 V2TIMValueCallback<V2TIMMessage> callback) {
        call(callback, () -> {
            String me = m().me();
            if (msg == null || userID == null) throw new V2TIMManager.ImError(BaseConstants.ERR_INVALID_PARAMETERS, "invalid parameters");
            String from = sender == null || sender.isEmpty() ? me : sender;
            V2TIMStandInServer.insert(me, msg, from, userID);
            return msg;
        });
        return msg == null ? null : msg.msgID;
    }
}
