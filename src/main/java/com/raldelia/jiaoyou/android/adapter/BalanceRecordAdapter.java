/*
 * Binds wallet record items from the inherited items list into rows that show a description, a
 * date and a signed amount. getView inflates a row and looks up its three TextViews once, then
 * reuses that ViewHolder through the view tag. On every call it casts items.get(position) to
 * MyWallatRecordInfoBean and writes the record's fields into the held views. The amount's sign and
 * colour come from the record's type.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.bean.MyWallatRecordInfoBean;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class BalanceRecordAdapter extends ListAdapter2 {


    public BalanceRecordAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView =View.inflate(context,R.layout.list_balance_record_item,null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            // The views are looked up only when the row is first inflated; recycled rows reach
            // them through the holder in the tag.
            holder.priceText = convertView.findViewById(R.id.tv_price);
            holder.dateText = convertView.findViewById(R.id.tv_date);
            holder.titleText = convertView.findViewById(R.id.tv_title);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires that every entry in items is a MyWallatRecordInfoBean.
        MyWallatRecordInfoBean bean = (MyWallatRecordInfoBean) items.get(position);

        // The title is cleared when the description is empty, so a recycled row never keeps the
        // previous record's title.
        if (!StringUtils.isEmpty(bean.description)) {
            holder.titleText.setText(bean.description);
        }else {
            holder.titleText.setText("");
        }
        // The date is written only when in_date is non-empty.
        if (!StringUtils.isEmpty(bean.in_date)) {
            holder.dateText.setText(bean.in_date);
        }
        // The sign and colour follow type: "1" gets a plus in red and "2" gets a minus in black.
        // Any other type, or an empty coin, leaves the amount empty,
        // and a null type with a non-empty coin throws here.
        holder.priceText.setText("");
        if (!StringUtils.isEmpty(bean.coin)) {
            if (bean.type.equals("1")) {
                holder.priceText.setText("+"+bean.coin);
                holder.priceText.setTextColor(context.getResources().getColor(R.color.price_red));
            }else if (bean.type.equals("2")) {
                holder.priceText.setText("-"+bean.coin);
                holder.priceText.setTextColor(context.getResources().getColor(R.color.defalut_black));
            }
        }

        return convertView;
    }


    /**
     * Holds the three TextViews found at inflation so that rebinding a recycled row needs no
     * further lookups.
     */
    public class ViewHolder {

        public TextView priceText;
        public TextView titleText;
        public TextView dateText;

    }
}
