/*
 * Draws sticker messages in the chat list. FaceDrawListener checks that the message is a face
 * element, inflates a face layout into the row's content area, removes the bubble background, and
 * loads the image with Glide. The image URL is read from the face element's data bytes.
 */
package customface;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.app.MyApplication;
import com.tencent.imsdk.v2.V2TIMFaceElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Chat row of a custom sticker (face) message; the face element's data is the sticker's image URL.
 */
public class FaceMessageHolder extends MessageCustomHolder {

    public FaceMessageHolder(View itemView) {
        super(itemView);
    }

    /**
     * Draws the sticker image as the message content, without the bubble background.
     */
    public static class FaceDrawListener implements IOnCustomMessageDrawListener {

        @Override
        public void onDraw(ICustomMessageViewGroup parent, MessageInfo messageInfo, int position) {
            // Any other element type is left alone, so the listener can be installed for every
            // custom message.
            if (messageInfo.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_FACE) {
                return;
            }
            V2TIMFaceElem faceElem = messageInfo.getTimMessage().getFaceElem();
            // Inflated with the application context and no parent; addMessageContentView attaches
            // it to the row.
            View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.layout_message_custom_face, null, false);
            parent.addMessageContentView(view);
            // Only a MessageCustomHolder exposes msgContentFrame; any other view group keeps its
            // bubble background.
            if (parent instanceof MessageCustomHolder) {
                ((MessageCustomHolder) parent).msgContentFrame.setBackground(null);
            }
            // new String(byte[]) decodes with the platform default charset. Null data gives a null
            // URL, so nothing is loaded.
            String url = faceElem.getData() == null ? null : new String(faceElem.getData());
            ImageView faceView = view.findViewById(R.id.iv_custom_face);
            if (!TextUtils.isEmpty(url)) {
                // An empty URL skips the load, and the image view keeps whatever the layout gives
                // it.
                Glide.with(view.getContext()).load(url).into(faceView);
            }
        }
    }
}
