/*
 * Shows ContactsFansBean items as rows with a name, an avatar and an add button whose look depends
 * on whether the contact has already been added. Rows are reused through the tagged ViewHolder. A
 * tap on the button reports the row position to the public listener field.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.bean.ContactsFansBean;

import org.xutils.x;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class ContactsFansAdapter extends ListAdapter2 {
    public ContactsFansAdapter(Context context) {
        super(context);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_contacts_fans_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.nameText = convertView.findViewById(R.id.tv_fans_name);
            holder.statusText = convertView.findViewById(R.id.tv_status);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast requires that every entry in items is a ContactsFansBean.
        ContactsFansBean bean = (ContactsFansBean) items.get(position);

        if (!StringUtils.isEmpty(bean.name)) {
            holder.nameText.setText(bean.name);
        }
        if (!StringUtils.isEmpty(bean.face)) {
            x.image().bind(holder.avatar, bean.face);
        }

        // Only an is_haoyou value of exactly "1" counts as added. That case shows "已添加" with no
        // background and grey text. A null, empty or any other value shows "添加" on the blue
        // rounded background with white text. Both branches set the text, background and colour,
        // so a recycled row is fully restyled.
        if (!StringUtils.isEmpty(bean.is_haoyou) && bean.is_haoyou.equals("1")) {
            holder.statusText.setText("已添加");
            holder.statusText.setBackground(null);
            holder.statusText.setTextColor(context.getResources().getColor(R.color.default_ccc));
        } else {
            holder.statusText.setText("添加");
            holder.statusText.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_blue_cor_5));
            holder.statusText.setTextColor(context.getResources().getColor(R.color.white));
        }


        // The callback gets the position and not the bean, so the caller must read the same list
        // to find the item.
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick(position);
                }
            }
        });

        return convertView;
    }



    /**
     * Callers assign this field directly; while it is null, taps on the button do nothing.
     */
    public FansListenerHost.OnFansAddClickListener listener;

    public class ViewHolder {

        public ImageView avatar;
        public TextView nameText;
        public TextView subtitle;
        public TextView extra;

        public TextView statusText;
    }
}
