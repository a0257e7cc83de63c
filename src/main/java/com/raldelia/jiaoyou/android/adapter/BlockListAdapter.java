/*
 * Lists blocked users from BlockBean items, showing each one's nickname and avatar with a status
 * button. Rows are recycled through a ViewHolder stored in the view tag. A tap on the status view
 * passes that row's bean to the listener registered with setListener.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.bean.BlockBean;

import org.xutils.x;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class BlockListAdapter extends ListAdapter2 {
    public BlockListAdapter(Context context) {
        super(context);
    }

    /**
     * Stays null until setListener is called, and taps are ignored while it is null.
     */
    private OnBlockClickListener listener;

    /**
     * Receives the whole BlockBean of the tapped row rather than its position.
     */
    public interface OnBlockClickListener {
        void onBlockClick(BlockBean item);
    }

    public void setListener(OnBlockClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_block_item, null);
            holder = new ViewHolder();
            convertView.setTag(holder);

            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.nameText = convertView.findViewById(R.id.tv_fans_name);
            holder.statusText = convertView.findViewById(R.id.tv_status);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BlockBean bean = (BlockBean) items.get(position);

        // A new click listener is set on every bind, so a recycled row reports the bean it
        // currently shows and not the one it was first built for.
        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBlockClick(bean);
                }
            }
        });

        // The nickname and avatar are applied only when non-empty; the avatar is loaded
        // asynchronously by the xUtils image loader.
        if (!StringUtils.isEmpty(bean.target_user_nickname)) {
            holder.nameText.setText(bean.target_user_nickname);
        }
        if (!StringUtils.isEmpty(bean.target_user_face)) {
            x.image().bind(holder.avatar, bean.target_user_face);
        }

        return convertView;
    }


    public class ViewHolder {

        public ImageView avatar;
        public TextView nameText;
        public TextView statusText;
    }
}
