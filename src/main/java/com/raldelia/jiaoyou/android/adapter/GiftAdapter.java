/*
 * Fills the gift grid from ListAdapter2's items, reusing each cell's views through a ViewHolder
 * kept as the cell's tag. Each cell shows the gift's title and, when the gift has a picture URL,
 * loads that picture with Glide.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;
import com.tencent.qcloud.tim.uikit.custom.LiwuBean;

/**
 * Gift grid of the chat screen: one cell per gift, its picture (pic_url) above its title.
 */
public class GiftAdapter extends ListAdapter2<LiwuBean> {

    public GiftAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder saves repeating the findViewById lookups when a recycled cell comes back.
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_gift_grid_item, null);
            holder = new ViewHolder();
            holder.giftImage = (ImageView) convertView.findViewById(R.id.iv_gift);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_gift_title);
            // The else branch reads this tag back, so every reused cell must have been inflated by
            // this adapter.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position indexes items directly, since getCount is the item count.
        LiwuBean gift = items.get(position);
        holder.titleText.setText(gift.title);
        if (!TextUtils.isEmpty(gift.pic_url)) {
            Glide.with(context).load(gift.pic_url).into(holder.giftImage);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView giftImage;
        TextView titleText;
    }
}
