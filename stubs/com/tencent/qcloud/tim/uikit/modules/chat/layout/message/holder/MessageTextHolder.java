// Stand-in for TUIKit: the default row for text, image, face, sound and video messages
// (text as text, images/faces as a picture, the rest as their summary; a tap plays a voice message).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageTextHolder extends MessageContentHolder {
    protected TextView msgBodyText;
    private ImageView msgBodyImage;

    public MessageTextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_text;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
        msgBodyImage = rootView.findViewById(R.id.msg_body_iv);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        String image = imageOf(msg);
        msgBodyImage.setVisibility(image != null ? View.VISIBLE : View.GONE);
        msgBodyText.setVisibility(image != null ? View.GONE : View.VISIBLE);
        msgBodyText.setOnClickListener(null);
        if (image != null) {
            Glide.with(msgBodyImage.getContext()).load(image).into(msgBodyImage);
            return;
        }
        V2TIMMessage tim = msg.getTimMessage();
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_TEXT && tim != null && tim.getTextElem() != null) {
            FaceManager.handlerEmojiText(msgBodyText, tim.getTextElem().getText(), false);
        } else {
            msgBodyText.setText(msg.getExtra() == null ? "" : msg.getExtra().toString());
        }
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_AUDIO) {
            final String path = msg.getDataPath() != null ? msg.getDataPath()
                    : tim != null && tim.getSoundElem() != null ? tim.getSoundElem().getPath() : null;
            msgBodyText.setOnClickListener(v -> {
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stopPlay();
                } else if (path != null) {
                    AudioPlayer.getInstance().startPlay(path, null);
                }
            });
        }
    }

    private static String imageOf(MessageInfo msg) {
        V2TIMMessage tim = msg.getTimMessage();
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_IMAGE) {
            if (msg.getDataPath() != null) {
                return msg.getDataPath();
            }
            V2TIMImageElem elem = tim == null ? null : tim.getImageElem();
            if (elem != null && elem.getImageList() != null && !elem.getImageList().isEmpty()) {
                return elem.getImageList().get(0).getUrl();
            }
            return elem == null ? null : elem.getPath();
        }
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_CUSTOM_FACE && tim != null && tim.getFaceElem() != null
                && tim.getFaceElem().getData() != null) {
            return new String(tim.getFaceElem().getData());
        }
        if (msg.getMsgType() == MessageInfo.MSG_TYPE_VIDEO) {
            return msg.getDataPath();
        }
        return null;
    }
}
