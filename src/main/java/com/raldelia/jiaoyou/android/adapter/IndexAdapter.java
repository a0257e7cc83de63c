package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

/**
 * The side index bar of the contact lists: one row per section letter, each item a String key.
 */
public class IndexAdapter extends ListAdapter2<String> {

    public IndexAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_index_key_item, null);
        }
        // Looked up on every call, as there is no view holder; only the text is set from items.
        TextView indexView = (TextView) convertView.findViewById(R.id.tv_index);
        indexView.setText(items.get(position));
        return convertView;
    }
}
