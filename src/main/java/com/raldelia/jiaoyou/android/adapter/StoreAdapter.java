/*
 * Shows a fixed number of store rows, each loading the same remote image into its ImageView with
 * Glide. Rows are recycled through the tagged ViewHolder, and the inherited items list is never
 * read.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class StoreAdapter extends ListAdapter2 {


    public StoreAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Always reports 20 rows, whatever the items list holds.
        return 20;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_store_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.storeImage = convertView.findViewById(R.id.iv_store);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind loads the same address; Glide replaces whatever the recycled ImageView showed
        // before.
        Glide.with(context).load("https://t7.baidu.com/it/u=4069854689,43753836&fm=193&f=GIF").into(holder.storeImage);

        return convertView;
    }


    public class ViewHolder {

        public ImageView storeImage;
        public TextView extra1;
        public TextView extra2;
        public TextView extra3;
    }
}
