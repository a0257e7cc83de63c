/*
 * Shows a list of twenty rows that each load the same remote image with Glide into a single
 * ImageView. The rows do not depend on the inherited dataList.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;

public class StoreAdater extends BaseAdapter {

    public StoreAdater(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView){
            convertView = View.inflate(mContext, R.layout.list_store_item,null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.storeIv = (ImageView)convertView.findViewById(R.id.iv_store);

        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // The address is fixed, so every position shows the same image.
        Glide.with(mContext).load("https://t7.baidu.com/it/u=4069854689,43753836&fm=193&f=GIF").into(holder.storeIv);

        return convertView;
    }
    @Override
    public int getCount() {
        return 20;
    }

    class ViewHolder{
        ImageView storeIv;
        TextView titleTv,totalTv,priceTv;
    }
}
