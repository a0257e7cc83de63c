/*
 * Shows FansBean contacts in a selectable list with an alphabetical index header, a new marker and
 * a check icon. Rows are recycled through a tagged ViewHolder whose five views are looked up once.
 * Each bind reads the bean's flags and sets the visibility or image of every flag-driven view in
 * both branches, so recycled rows carry no stale state.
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

public class SelectContactsAdapter extends ListAdapter2 {


    public SelectContactsAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_select_contacts_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.nameText = convertView.findViewById(R.id.tv_fans_name);
            holder.indexText = convertView.findViewById(R.id.tv_index);
            holder.dotView = convertView.findViewById(R.id.v_dot);
            holder.checkIcon = convertView.findViewById(R.id.iv_check);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast requires that every entry in items is a FansBean.
        FansBean bean = (FansBean) items.get(position);

        if (!StringUtils.isEmpty(bean.user_nickname)) {
            holder.nameText.setText(bean.user_nickname);
        }
        if (!StringUtils.isEmpty(bean.user_face)) {
            x.image().bind(holder.avatar, bean.user_face);
        }
        // isFirst marks the first contact of a group; only that row shows the index header with
        // indexKeyStr, and every other row hides it.
        if (bean.isFirst) {
            holder.indexText.setVisibility(View.VISIBLE);
            holder.indexText.setText(bean.indexKeyStr);
        } else {
            holder.indexText.setVisibility(View.GONE);
        }
        // The dot is shown only when is_new is exactly "1"; null, empty or any other value hides
        // it.
        if (!StringUtils.isEmpty(bean.is_new) && bean.is_new.equals("1")) {
            holder.dotView.setVisibility(View.VISIBLE);
        } else {
            holder.dotView.setVisibility(View.GONE);
        }

        // The check icon reflects isCheck as it is now, so the caller changes that flag and
        // refreshes the list to toggle a selection.
        if (bean.isCheck) {
            holder.checkIcon.setImageResource(R.mipmap.icon_check);
        } else {
            holder.checkIcon.setImageResource(R.mipmap.icon_unchech);
        }

        return convertView;
    }

    public class ViewHolder {

        public ImageView avatar;
        public TextView nameText;
        public TextView subtitle;
        public TextView extra;
        public TextView indexText;
        public View dotView;

        public ImageView checkIcon;
    }
}
