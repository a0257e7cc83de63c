/*
 * Binds FansBean entries to fan rows that show only a nickname and an avatar, reusing inflated
 * rows through a holder kept in the row's tag. Each field is written only when its source string
 * is non-empty. Otherwise the view is left untouched, so a recycled row can keep the previous
 * item's name or picture.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.bean.FansBean;

import org.xutils.x;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

/**
 * 粉丝列表适配器
 */
public class FansAdapter extends ListAdapter2<FansBean> {

    public FansAdapter(Context context) {
        super(context);
    }

    /**
     * Holder cached in the row tag; only avatar and nickname are looked up and bound here.
     */
    public class FansViewHolder {
        public ImageView avatar;
        public TextView nickname;
        public TextView extraText;
        public TextView otherText;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final FansViewHolder viewHolder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.list_fans_item, null);
            viewHolder = new FansViewHolder();
            contentView.setTag(viewHolder);
            viewHolder.avatar = contentView.findViewById(R.id.iv_avatar);
            viewHolder.nickname = contentView.findViewById(R.id.tv_fans_name);
        } else {
            viewHolder = (FansViewHolder) contentView.getTag();
        }

        FansBean fansBean = items.get(position);
        if (!StringUtils.isEmpty(fansBean.user_nickname)) {
            viewHolder.nickname.setText(fansBean.user_nickname);
        }
        // The avatar URL is handed to the xUtils image loader, which loads it asynchronously into
        // the ImageView.
        if (!StringUtils.isEmpty(fansBean.user_face)) {
            x.image().bind(viewHolder.avatar, fansBean.user_face);
        }

        return contentView;
    }
}
