/*
 * Fills each row of a fan search list from a UserBean in the inherited list, showing the nickname,
 * an avatar loaded by xUtils, and an add button only when is_haoyou is not "1". A tap on that
 * button hands the row position to addClickListener, which callers set on the public field; if no
 * listener is set, the tap does nothing. Views are reused through a ViewHolder stored as the row's
 * tag.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.bean.UserBean;

import org.xutils.x;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class FansSearchAdapter extends ListAdapter2 {

    public interface OnAddClickListener {
        void onAddClick(int position);
    }

    /**
     * Read when the button is tapped, not when the row is bound, so a listener set after rows are
     * shown still receives taps.
     */
    public OnAddClickListener addClickListener;

    public FansSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null) {
            convertView = View.inflate(context, R.layout.list_search_fans_item, null);
            holder = new ViewHolder();
            // The holder is tagged before its fields are filled; the else branch relies on every
            // recycled row carrying this tag.
            convertView.setTag(holder);

            holder.avatar = (ImageView)convertView.findViewById(R.id.iv_avatar);
            holder.nickname = (TextView)convertView.findViewById(R.id.tv_fans_name);
            holder.status = (TextView)convertView.findViewById(R.id.tv_status);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Rows are recycled, so an empty nickname keeps the previous row's one; an empty avatar is
        // cleared, and the add button state is always reset.
        UserBean searchUserBean = (UserBean)list.get(position);

        if(!StringUtils.isEmpty(searchUserBean.nickname)) {
            holder.nickname.setText(searchUserBean.nickname);
        }
        if(!StringUtils.isEmpty(searchUserBean.face)) {
            // relative avatar paths get the server address in front
            if(!searchUserBean.face.contains("http:") && !searchUserBean.face.contains("https:")) {
                // The prefixed URL is written back into the bean, so binding the same row again
                // finds "http:" and does not prefix twice; e.g. "/img/a.jpg" becomes BASE_URL +
                // "/img/a.jpg".
                searchUserBean.face = AppConfig.BASE_URL + searchUserBean.face;
            }

            x.image().bind(holder.avatar, searchUserBean.face);
        } else {
            holder.avatar.setImageDrawable(null);
        }

        // Only the exact string "1" hides the button; null, empty or any other value such as "0"
        // shows it.
        if(StringUtils.isEmpty(searchUserBean.is_haoyou) || !searchUserBean.is_haoyou.equals("1")) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("添加");
            holder.status.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_blue_cor_5));
            holder.status.setTextColor(context.getResources().getColor(R.color.white));
            // A new listener is set on every bind, so a recycled button reports this row's
            // position and not the one it was first built for.
            holder.status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        addClickListener.onAddClick(position);
                    }
                }
            });
        } else {
            holder.status.setVisibility(View.GONE);
        }

        return convertView;
    }

    public class ViewHolder {
        public TextView badge;
        public ImageView avatar;
        public TextView nickname;
        public TextView subtitle;
        public TextView status;
    }
}
