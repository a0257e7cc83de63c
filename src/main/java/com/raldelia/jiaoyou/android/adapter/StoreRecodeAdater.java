/*
 * Supplies ten rows, each inflated from list_store_recode_item with no data bound to it. A
 * passed-back view is reused as is.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;

public class StoreRecodeAdater extends BaseAdapter {

    public StoreRecodeAdater(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is created and tagged, but none of its fields are filled here.
        if (null == convertView){
            convertView = View.inflate(mContext, R.layout.list_store_recode_item,null);
            holder = new ViewHolder();
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        return convertView;
    }
    @Override
    public int getCount() {
        return 10;
    }

    class ViewHolder{
        ImageView storeIv;
        TextView titleTv,totalTv,priceTv;
    }
}
