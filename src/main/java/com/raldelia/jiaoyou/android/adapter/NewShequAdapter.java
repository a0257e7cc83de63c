/*
 * Builds the rows of a list of like and comment entries from the NewShequBean items in the
 * inherited dataList. Each row's child views are kept in a ViewHolder stored as the view's tag, so
 * a recycled row skips the lookups. A row shows the target's nickname, avatar (loaded with Glide)
 * and date. Comment entries also show their text, while like entries show an icon in its place.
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
import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;
import com.raldelia.jiaoyou.android.base.utils.DateUtils;
import com.raldelia.jiaoyou.android.bean.NewShequBean;

public class NewShequAdapter extends BaseAdapter {

    public NewShequAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is only inflated when no recycled view is passed in, and its child views are
        // looked up once.
        if (null == convertView){
            convertView = View.inflate(mContext, R.layout.view_list_new_shequ_item,null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.avatarIv = (ImageView)convertView.findViewById(R.id.iv_avatar);
            holder.nickNameTv = (TextView)convertView.findViewById(R.id.tv_nickname);
            holder.imageIv = (ImageView)convertView.findViewById(R.id.iv_image);
            holder.likeIv = (ImageView)convertView.findViewById(R.id.iv_like);
            holder.descTv = (TextView)convertView.findViewById(R.id.tv_desc);
            holder.dateTv = (TextView)convertView.findViewById(R.id.tv_date);

        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The cast expects every dataList item to be a NewShequBean and throws ClassCastException
        // otherwise.
        NewShequBean bean = (NewShequBean)dataList.get(position);
        // If the nickname is empty, the recycled row keeps its previous text.
        if (!StringUtils.isEmpty(bean.target_nickname)){
            holder.nickNameTv.setText(bean.target_nickname);
        }
        if (!StringUtils.isEmpty(bean.type)){
            // Type "1" marks a like and any other non-empty type a comment. With an empty type,
            // the icon and text keep the visibility left by the recycled row.
            if (bean.type.equals("1")){ //点赞
                holder.likeIv.setVisibility(View.VISIBLE);
                holder.descTv.setVisibility(View.GONE);
            }else{ //评论
                holder.likeIv.setVisibility(View.GONE);
                holder.descTv.setVisibility(View.VISIBLE);
            }
        }
        if (!StringUtils.isEmpty(bean.target_face)){
            Glide.with(mContext).load(bean.target_face).into(holder.avatarIv);
        } else {
            // Clearing stops a recycled row from showing, or later receiving, the previous item's
            // avatar.
            Glide.with(mContext).clear(holder.avatarIv);
        }
        if (!StringUtils.isEmpty(bean.in_date)){
            // in_date must be a decimal number string, or Long.parseLong throws
            // NumberFormatException.
            holder.dateTv.setText(DateUtils.yy_mm_dd(Long.parseLong(bean.in_date)));
        }
        if (!StringUtils.isEmpty(bean.content)){
            holder.descTv.setText(bean.content);
        }
        return convertView;
    }
    class ViewHolder{
        ImageView avatarIv,imageIv,likeIv;
        TextView nickNameTv,dateTv,descTv;
    }
}
