// Stand-in for TUIKit: rows of a pop dialog (name only).
package com.tencent.qcloud.tim.uikit.component.action;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

public class PopDialogAdapter extends PopMenuAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.pop_dialog_adapter, parent, false);
        ((TextView) v.findViewById(R.id.pop_dialog_text)).setText(dataSource.get(position).getActionName());
        return v;
    }
}
