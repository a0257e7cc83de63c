// Stand-in for TUIKit: builds MessageInfos over V2TIM messages, and turns received V2TIM messages
// into MessageInfos (asking the registered TUIChatControllerListeners first).
// buildCustomMessage(data, desc, ext) and buildCustomFaceMessage are this customised kit's.
package com.tencent.qcloud.tim.uikit.modules.message;

import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.base.TUIKitListenerManager;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds outgoing MessageInfos over newly created V2TIM messages, each marked self and stamped
 * with the login user and the current time in seconds. It also turns received V2TIM messages into
 * MessageInfos: the registered chat listeners are asked first, and otherwise a plain info is
 * filled from the message's common attributes and element type. summary supplies the list text
 * that becomes the info's extra when none is set.
 */
public class MessageInfoUtil {
    private static final String TAG = "MessageInfoUtil";

    public static MessageInfo buildTextMessage(String message) {
        V2TIMMessage v2 = V2TIMManager.getMessageManager().createTextMessage(message);
        return outgoing(v2, MessageInfo.MSG_TYPE_TEXT, message);
    }

    public static MessageInfo buildCustomMessage(String data) {
        V2TIMMessage v2 = V2TIMManager.getMessageManager().createCustomMessage(bytes(data));
        return outgoing(v2, MessageInfo.MSG_TYPE_CUSTOM, "[自定义消息]");
    }

    /** Custom message with a description and an extension (the app tags gifts/red packets in the extension). */
    public static MessageInfo buildCustomMessage(String data, String description, String extension) {
        V2TIMMessage v2 = V2TIMManager.getMessageManager().createCustomMessage(bytes(data), description, bytes(extension));
        return outgoing(v2, MessageInfo.MSG_TYPE_CUSTOM, "[自定义消息]");
    }

    /** Face message: groupId as the face index, the face's name (the app passes its url) as data. */
    public static MessageInfo buildCustomFaceMessage(int groupId, String faceName) {
        V2TIMMessage v2 = V2TIMManager.getMessageManager().createFaceMessage(groupId, bytes(faceName));
        return outgoing(v2, MessageInfo.MSG_TYPE_CUSTOM_FACE, "[动画表情]");
    }

    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = FileUtil.getPathFromUri(uri);
        V2TIMMessage v2 = V2TIMManager.getMessageManager().createImageMessage(path);
        MessageInfo info = outgoing(v2, MessageInfo.MSG_TYPE_IMAGE, "[图片]");
        info.setDataPath(path);
        return info;
    }

    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        String type = videoPath != null && videoPath.contains(".") ? videoPath.substring(videoPath.lastIndexOf('.') + 1) : "mp4";
        V2TIMMessage v2 = V2TIMManager.getMessageManager().createVideoMessage(videoPath, type, (int) (duration / 1000), imgPath);
        MessageInfo info = outgoing(v2, MessageInfo.MSG_TYPE_VIDEO, "[视频]");
        info.setDataPath(imgPath);
        return info;
    }

    public static MessageInfo buildAudioMessage(String recordPath, int duration) {
        V2TIMMessage v2 = V2TIMManager.getMessageManager().createSoundMessage(recordPath, duration / 1000);
        MessageInfo info = outgoing(v2, MessageInfo.MSG_TYPE_AUDIO, "[语音]");
        info.setDataPath(recordPath);
        return info;
    }

    /** Copies the V2TIM message's common attributes (id, sender, time, self, group, status) into msgInfo. */
    public static boolean setMessageInfoCommonAttributes(MessageInfo msgInfo, V2TIMMessage timMessage) {
        if (msgInfo == null || timMessage == null) {
            return false;
        }
        msgInfo.setTimMessage(timMessage);
        msgInfo.setId(timMessage.getMsgID());
        msgInfo.setFromUser(timMessage.getSender());
        msgInfo.setFaceUrl(timMessage.getFaceUrl());
        msgInfo.setGroupNameCard(timMessage.getNickName());
        msgInfo.setMsgTime(timMessage.getTimestamp());
        msgInfo.setSelf(timMessage.isSelf());
        msgInfo.setGroup(timMessage.getGroupID() != null && !timMessage.getGroupID().isEmpty());
        // In this stub only a failed send maps to MSG_STATUS_SEND_FAIL, and every other V2TIM
        // status, sending included, becomes MSG_STATUS_SEND_SUCCESS. TUIKit maps a sending message
        // to MSG_STATUS_SENDING.
        msgInfo.setStatus(timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL
                ? MessageInfo.MSG_STATUS_SEND_FAIL : MessageInfo.MSG_STATUS_SEND_SUCCESS);
        if (msgInfo.getExtra() == null) {
            msgInfo.setExtra(summary(timMessage));
        }
        return true;
    }

    public static List<MessageInfo> TIMMessages2MessageInfos(List<V2TIMMessage> timMessages) {
        List<MessageInfo> infos = new ArrayList<>();
        if (timMessages != null) {
            for (V2TIMMessage m : timMessages) {
                MessageInfo info = TIMMessage2MessageInfo(m);
                if (info != null) {
                    infos.add(info);
                }
            }
        }
        return infos;
    }

    /** The registered chat listeners get the first go; otherwise a plain info by element type. */
    public static MessageInfo TIMMessage2MessageInfo(V2TIMMessage timMessage) {
        if (timMessage == null) {
            return null;
        }
        MessageInfo fromListener = fromListeners(timMessage);
        if (fromListener != null) {
            return fromListener;
        }
        MessageInfo info = new MessageInfo();
        setMessageInfoCommonAttributes(info, timMessage);
        switch (timMessage.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                info.setMsgType(MessageInfo.MSG_TYPE_TEXT);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                info.setMsgType(MessageInfo.MSG_TYPE_IMAGE);
                V2TIMImageElem image = timMessage.getImageElem();
                if (image != null && timMessage.isSelf()) {
                    info.setDataPath(image.getPath());
                }
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                info.setMsgType(MessageInfo.MSG_TYPE_AUDIO);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                info.setMsgType(MessageInfo.MSG_TYPE_VIDEO);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM_FACE);
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                info.setMsgType(MessageInfo.MSG_TYPE_CUSTOM);
                break;
            // In this stub a file element, like any type not listed above, lands here as
            // MSG_TYPE_TIPS, whereas TUIKit gives file messages MSG_TYPE_FILE.
            default:
                info.setMsgType(MessageInfo.MSG_TYPE_TIPS);
                break;
        }
        return info;
    }

    static MessageInfo fromListeners(V2TIMMessage timMessage) {
        for (TUIChatControllerListener l : TUIKitListenerManager.getInstance().getTUIChatListeners()) {
            try {
                IBaseInfo info = l.createCommonInfoFromTimMessage(timMessage);
                if (info instanceof MessageInfo) {
                    MessageInfo mi = (MessageInfo) info;
                    if (mi.getTimMessage() == null) {
                        setMessageInfoCommonAttributes(mi, timMessage);
                    }
                    return mi;
                }
            } catch (RuntimeException e) {
                TUIKitLog.w(TAG, "chat listener " + l.getClass().getSimpleName() + ": " + e);
            }
        }
        return null;
    }

    /** The text shown for a message in lists (conversation last message, default rows). */
    public static String summary(V2TIMMessage m) {
        if (m == null) {
            return "";
        }
        switch (m.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return m.getTextElem() == null ? "" : m.getTextElem().getText();
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                return "[图片]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                return "[语音]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO:
                return "[视频]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                return "[动画表情]";
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                V2TIMCustomElem c = m.getCustomElem();
                String ext = c == null || c.getExtension() == null ? "" : new String(c.getExtension());
                if ("gift".equals(ext)) {
                    return "[礼物]";
                }
                if (ext.startsWith("hongbao")) {
                    return "[红包]";
                }
                return "[自定义消息]";
            default:
                return "";
        }
    }

    private static MessageInfo outgoing(V2TIMMessage v2, int type, Object extra) {
        MessageInfo info = new MessageInfo();
        info.setTimMessage(v2);
        info.setMsgType(type);
        info.setExtra(extra);
        info.setSelf(true);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setMsgTime(System.currentTimeMillis() / 1000);
        if (v2 != null) {
            info.setId(v2.getMsgID());
        }
        return info;
    }

    private static byte[] bytes(String s) {
        return s == null ? new byte[0] : s.getBytes();
    }
}
