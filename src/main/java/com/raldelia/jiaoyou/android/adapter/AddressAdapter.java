/*
 * Shows one address row per list position, inflating the row layout only when no recycled view is
 * passed in and reusing the ViewHolder kept in the view's tag otherwise; no item data is bound to
 * the row.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;

import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;

public class AddressAdapter extends BaseAdapter {


    public AddressAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and a
        // holder is attached as its tag for later reuse.
        if (convertView == null) {
            convertView =View.inflate(context,R.layout.list_address_item,null);
            holder = new ViewHolder();
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }


    public class ViewHolder {

        public ImageView avatar;
        public TextView titleText;
        public TextView subtitle;
        public TextView extra;
    }
}
