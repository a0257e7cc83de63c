package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;
import com.raldelia.jiaoyou.android.bean.HiConsBean;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMMessage;

import q.rorbin.badgeview.QBadgeView;

/**
 * Lists instant-messaging conversations; each data item is a HiConsBean whose conversation field
 * comes from the V2TIM SDK.
 */
public class HiAdaterNew extends BaseAdapter {

    public HiAdaterNew(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.list_hi_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nickNameTv = (TextView) view.findViewById(R.id.tv_nickname);
            viewHolder.avatarIv = (ImageView) view.findViewById(R.id.iv_avatar);
            viewHolder.messageTv = (TextView) view.findViewById(R.id.tv_message);
            viewHolder.unreadRl = view.findViewById(R.id.main);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        HiConsBean hiConsBean = (HiConsBean) dataList.get(position);

        V2TIMConversation conversation = hiConsBean.conversation;

        if (!StringUtils.isEmpty(conversation.getShowName())) {
            viewHolder.nickNameTv.setText(conversation.getShowName());
        }

       if (conversation.getLastMessage() != null) {
           V2TIMMessage message = conversation.getLastMessage();
           // Only image and text last messages produce a preview; image messages show a fixed
           // label instead of content.
           if (message.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_IMAGE) {
                viewHolder.messageTv.setText("发送了图片");
           } else if (message.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_TEXT) {
               viewHolder.messageTv.setText(message.getTextElem().getText());
           }
       }

        if (conversation.getUnreadCount() > 0) {
            // The offsets 43 and 2 are dp values because the last argument is true. A count of 0
            // in the else branch hides the badge.
            new QBadgeView(mContext).bindTarget(viewHolder.unreadRl).setBadgeGravity(Gravity.START | Gravity.TOP).setBadgeNumber(conversation.getUnreadCount()).setShowShadow(false).setGravityOffset(43, 2, true);
        } else {
            new QBadgeView(mContext).bindTarget(viewHolder.unreadRl).setBadgeGravity(Gravity.START | Gravity.TOP).setBadgeNumber(0).setShowShadow(false).setGravityOffset(43, 2, true);

        }
        // The avatar is loaded only when the conversation has a non-empty face URL, else cleared.
        if (!StringUtils.isEmpty(conversation.getFaceUrl())) {
            Glide.with(mContext).load(conversation.getFaceUrl()).into(viewHolder.avatarIv);
        } else {
            Glide.with(mContext).clear(viewHolder.avatarIv);
        }
        return view;
    }

    class ViewHolder {
        TextView nickNameTv;
        TextView messageTv;
        View unreadRl;
        ImageView avatarIv;
        View unReadV;
    }
}
