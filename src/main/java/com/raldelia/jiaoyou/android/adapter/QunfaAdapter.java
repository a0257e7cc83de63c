/*
 * Renders the history of group-sent messages: recipient nicknames as the title, the send time, and
 * the body as either an image or emoji-processed text. A message_type of "TIMImageElem" selects
 * the image branch. There, a URL starting with "http" loads directly through Glide and any other
 * path is prefixed with AppConfig.BASE_URL. Every other type goes to the text branch, where
 * FaceManager writes the text into the TextView.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.bean.QunfaItemBean;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

/**
 * 群发消息适配器
 */
public class QunfaAdapter extends ListAdapter2<QunfaItemBean> {

    public QunfaAdapter(Context context) {
        super(context);
    }

    public class QunfaViewHolder {
        public TextView titleText;
        public TextView dateText;
        public TextView messageText;
        public ImageView messageImage;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final QunfaViewHolder viewHolder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.list_qunfan_item, null);
            viewHolder = new QunfaViewHolder();
            contentView.setTag(viewHolder);
            viewHolder.titleText = contentView.findViewById(R.id.tv_title);
            viewHolder.dateText = contentView.findViewById(R.id.tv_date);
            viewHolder.messageText = contentView.findViewById(R.id.tv_text);
            viewHolder.messageImage = contentView.findViewById(R.id.iv_qunfa);
        } else {
            viewHolder = (QunfaViewHolder) contentView.getTag();
        }
        QunfaItemBean bean = items.get(position);
        if (!StringUtils.isEmpty(bean.nicknames)) {
            viewHolder.titleText.setText(bean.nicknames);
        }
        if (!StringUtils.isEmpty(bean.in_date)) {
            // in_date holds seconds, and formatMillis takes milliseconds: "1700000000" becomes
            // 1700000000000. A non-numeric string throws NumberFormatException.
            long time = Long.parseLong(bean.in_date) * 1000;
            String timeText = DateUtils.formatMillis(time);
            viewHolder.dateText.setText(timeText);
        }
        if (!StringUtils.isEmpty(bean.message)) { // 消息内容
            // message_type is dereferenced whenever message is non-empty, so it must be non-null
            // in that case.
            if (bean.message_type.equals("TIMImageElem")) { // 图片消息
                // Both visibilities are set in each branch because a recycled row may last have
                // shown the other kind of message.
                viewHolder.messageText.setVisibility(View.GONE);
                viewHolder.messageImage.setVisibility(View.VISIBLE);
                if (bean.message.startsWith("http")) {
                    Glide.with(context).load(bean.message).into(viewHolder.messageImage);
                } else if (bean.message.startsWith("http")) {
                    Glide.with(context).load(bean.message).into(viewHolder.messageImage);
                } else { //相对路径的
                    // A relative path is joined by plain concatenation: "upload/a.jpg" becomes
                    // BASE_URL + "upload/a.jpg". The separator therefore has to come from either
                    // BASE_URL or the stored path.
                    Glide.with(context).load(AppConfig.BASE_URL + bean.message).into(viewHolder.messageImage);
                }
            } else { // 文本信息
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messageImage.setVisibility(View.GONE);
                // handlerEmojiText writes the processed text into messageText itself, so no
                // separate setText call follows.
                FaceManager.handlerEmojiText(viewHolder.messageText, bean.message, false);
            }
        }
        return contentView;
    }
}
