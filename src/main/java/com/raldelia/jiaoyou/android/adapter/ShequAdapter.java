/*
 * Lists community notifications, each a like or a comment from another user, showing that user's
 * nickname, avatar, the time and, for comments, the text. A type of "1" shows the like icon and
 * hides the text. Any other non-empty type does the reverse. Avatars load through Glide, and
 * in_date is parsed as a number and formatted by DateUtils.formatTimestamp.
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
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.bean.NewShequBean;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

/**
 * 社区动态适配器
 */
public class ShequAdapter extends ListAdapter2<NewShequBean> {

    public ShequAdapter(Context context) {
        super(context);
    }

    public class ShequViewHolder {
        public ImageView avatar;
        public ImageView image;
        public ImageView likeIcon;
        public TextView nickname;
        public TextView descText;
        public TextView dateText;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final ShequViewHolder viewHolder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.view_list_new_shequ_item, null);
            viewHolder = new ShequViewHolder();
            contentView.setTag(viewHolder);
            viewHolder.avatar = contentView.findViewById(R.id.iv_avatar);
            viewHolder.image = contentView.findViewById(R.id.iv_image);
            viewHolder.likeIcon = contentView.findViewById(R.id.iv_like);
            viewHolder.nickname = contentView.findViewById(R.id.tv_nickname);
            viewHolder.descText = contentView.findViewById(R.id.tv_desc);
            viewHolder.dateText = contentView.findViewById(R.id.tv_date);
        } else {
            viewHolder = (ShequViewHolder) contentView.getTag();
        }
        NewShequBean newShequBean = items.get(position);

        if (!StringUtils.isEmpty(newShequBean.target_nickname)) {
            viewHolder.nickname.setText(newShequBean.target_nickname);
        }

        // An empty type leaves both the icon and the text with the visibility the recycled row
        // last had.
        if (!StringUtils.isEmpty(newShequBean.type)) { // 区分点赞或评论
            if (newShequBean.type.equals("1")) { // 点赞
                viewHolder.likeIcon.setVisibility(View.VISIBLE);
                viewHolder.descText.setVisibility(View.GONE);
            } else { // 评论
                viewHolder.likeIcon.setVisibility(View.GONE);
                viewHolder.descText.setVisibility(View.VISIBLE);
            }
        }
        if (!StringUtils.isEmpty(newShequBean.target_face)) {
            Glide.with(context).load(newShequBean.target_face).into(viewHolder.avatar);
        }
        if (!StringUtils.isEmpty(newShequBean.in_date)) {
            // The value is passed unscaled, so it must already be in the unit formatTimestamp
            // expects. A non-numeric string throws NumberFormatException.
            long time = Long.parseLong(newShequBean.in_date);
            viewHolder.dateText.setText(DateUtils.formatTimestamp(time));
        }
        // The text is set for likes too, but it stays hidden there because the type check above
        // set descText to GONE.
        if (!StringUtils.isEmpty(newShequBean.content)) { // 描述
            viewHolder.descText.setText(newShequBean.content);
        }

        return contentView;
    }
}
