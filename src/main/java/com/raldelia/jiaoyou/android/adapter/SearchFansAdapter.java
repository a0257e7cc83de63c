/*
 * Shows search results taken from V2TIMConversation items, one row per conversation with its
 * display name and face image. Rows are recycled through the tagged ViewHolder. The status view is
 * given text but always hidden.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.tencent.imsdk.v2.V2TIMConversation;

import org.xutils.x;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class SearchFansAdapter extends ListAdapter2 {
    public SearchFansAdapter(Context context) {
        super(context);
    }

    /**
     * 条目点击
     */
    public OnItemClickListener clickListener;

    /**
     * 条目点击
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_search_fans_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.nameText = convertView.findViewById(R.id.tv_fans_name);
            holder.statusText = convertView.findViewById(R.id.tv_status);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The cast requires that every entry in items is a V2TIMConversation from the Tencent IM
        // SDK.
        V2TIMConversation bean = (V2TIMConversation) items.get(position);
        String name = bean.getShowName();
        // The name is set only when getShowName returns non-empty text.
        if (!StringUtils.isEmpty(name)) {
            holder.nameText.setText(name);
        }
        String avatar = bean.getFaceUrl();
        // An empty face URL clears the image, so a recycled row does not keep another
        // conversation's avatar.
        if (!StringUtils.isEmpty(avatar)) {
            x.image().bind(holder.avatar, avatar);
        } else {
            holder.avatar.setImageDrawable(null);
        }
        holder.statusText.setText("添加");
        // The status view is hidden on every bind, so the text set just before it is never
        // visible.
        holder.statusText.setVisibility(View.GONE);

        return convertView;
    }

    public class ViewHolder {

        public ImageView avatar;
        public TextView nameText;
        public TextView subtitle;
        public TextView extra;
        public TextView statusText;
    }
}
