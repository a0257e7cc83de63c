/*
 * Shows ten rows of the store record layout. The inherited items list is not read, and nothing is
 * bound beyond inflating the layout and tagging it with a holder.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class StoreRecordAdapter extends ListAdapter2 {


    public StoreRecordAdapter(Context context) {
        super(context);
    }


    @Override
    public int getCount() {
        // Always reports 10 rows, whatever the items list holds.
        return 10;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A layout is inflated only when the list passes in no recycled view.
            convertView = View.inflate(context, R.layout.list_store_recode_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }


    public class ViewHolder {

        public ImageView photo;
        public TextView extra1;
        public TextView extra2;
        public TextView extra3;
    }
}
