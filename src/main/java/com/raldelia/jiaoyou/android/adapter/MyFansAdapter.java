/*
 * Binds FansBean rows into the list_fans_item layout, reusing rows through a ViewHolder stored in
 * the tag. Each bind sets the fan's nickname and loads the avatar URL with the xUtils image
 * loader, or empties the image view when there is no URL.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;
import com.raldelia.jiaoyou.android.bean.FansBean;

import org.xutils.x;

public class MyFansAdapter extends BaseAdapter {

    public MyFansAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.list_fans_item, null);
            holder = new ViewHolder();
            // The holder is tagged before its fields are filled; the tag holds the same object, so
            // the lookups below still reach it.
            convertView.setTag(holder);

            holder.avatarIv = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.fansNameTv = (TextView) convertView.findViewById(R.id.tv_fans_name);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each entry of the inherited list must be a FansBean, or this cast throws.
        FansBean fansItem = (FansBean) dataList.get(position);
        // Name is updated only when non-empty, so a recycled row can keep the previous
        // fan's name; the avatar is cleared when empty.
        if (!StringUtils.isEmpty(fansItem.user_nickname)) {
            holder.fansNameTv.setText(fansItem.user_nickname);
        }

        if (!StringUtils.isEmpty(fansItem.user_face)) {
            // xUtils loads the image from the URL and sets it on the view.
            x.image().bind(holder.avatarIv, fansItem.user_face);
        } else {
            // Setting a null drawable empties the view, so a recycled row does not keep another
            // fan's avatar.
            holder.avatarIv.setImageDrawable(null);
        }
        return convertView;
    }


    /**
     * Caches the row's child lookups; the bind code uses only avatarIv and fansNameTv.
     */
    class ViewHolder {
        ImageView avatarIv;
        TextView contentTv;
        TextView dateTv;
        TextView fansNameTv;
    }
}
