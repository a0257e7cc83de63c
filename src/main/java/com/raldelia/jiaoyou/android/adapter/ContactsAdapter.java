/*
 * Binds FansBean entries to contact rows, reusing each inflated row through a view holder kept in
 * the row's tag. getView inflates a layout only when the list hands over no recycled view, then
 * fills the display name (remark preferred over nickname), the avatar, an index header and a "new"
 * dot. It only reads isFirst and indexKeyStr from each bean; nothing here computes them, so they
 * must already be set on the items before the list draws.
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
 * 联系人列表适配器
 */
public class ContactsAdapter extends ListAdapter2<FansBean> {

    public ContactsAdapter(Context context) {
        super(context);
    }

    /**
     * Row holder stored in the view's tag, so findViewById runs once per inflated row rather than
     * on every bind.
     */
    public class ContactsViewHolder {
        public ImageView avatar;
        public TextView nickname;
        public TextView extraText;
        public TextView otherText;
        public TextView indexText;
        public View dotView;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final ContactsViewHolder viewHolder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.list_my_contacts_item, null);
            viewHolder = new ContactsViewHolder();
            contentView.setTag(viewHolder);
            viewHolder.avatar = contentView.findViewById(R.id.iv_avatar);
            viewHolder.nickname = contentView.findViewById(R.id.tv_fans_name);
            viewHolder.indexText = contentView.findViewById(R.id.tv_index);
            viewHolder.dotView = contentView.findViewById(R.id.v_dot);
        } else {
            viewHolder = (ContactsViewHolder) contentView.getTag();
        }

        FansBean fansBean = items.get(position);
        // The remark wins over the nickname: nickname "Li" with remark "Coworker" shows
        // "Coworker". When user_nickname is empty, nothing is set even if a remark exists, and a
        // recycled row keeps its earlier text.
        if (!StringUtils.isEmpty(fansBean.user_nickname)) {
            viewHolder.nickname.setText(StringUtils.isEmpty(fansBean.remark) ? fansBean.user_nickname : fansBean.remark);
        }
        if (!StringUtils.isEmpty(fansBean.user_face)) {
            x.image().bind(viewHolder.avatar, fansBean.user_face);
        }
        // Visibility is set in both branches because rows are recycled; a header shown for an
        // earlier item would otherwise stay visible.
        if (fansBean.isFirst) {
            viewHolder.indexText.setVisibility(View.VISIBLE);
            viewHolder.indexText.setText(fansBean.indexKeyStr);
        } else {
            viewHolder.indexText.setVisibility(View.GONE);
        }

        // The dot shows only for the exact string "1"; the isEmpty check keeps equals from being
        // called on a null value.
        if (!StringUtils.isEmpty(fansBean.is_new) && fansBean.is_new.equals("1")) {
            viewHolder.dotView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.dotView.setVisibility(View.GONE);
        }

        return contentView;
    }
}
