package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;

/**
 * Upload grid of the publish and report screens: one square tile per uploaded picture path in
 * items, then an "add" tile at position items.size(). A tile's delete button drops that picture.
 */
public class MediaAdapter extends ListAdapter2<String> {

    private int itemWidth;
    private int itemHeight;

    public MediaAdapter(Context context) {
        super(context);
        // Three square columns across the screen minus 30dp.
        itemWidth = (this.context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(
                this.context, 30.0F)) / 3;
        // Square tiles: on a 1080px-wide screen at density 3, 30dp is 90px, so each tile is (1080
        // - 90) / 3 = 330px.
        itemHeight = itemWidth;
    }

    /**
     * One more than the number of pictures, for the add tile.
     */
    @Override
    public int getCount() {
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add tile's position has no picture, so it returns null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        itemParams.leftMargin = DensityUtils.dp2px(context, 5.0F);
        // Position items.size() is the add tile; with no pictures it is the only tile.
        if (position == items.size()) {
            view = View.inflate(context, R.layout.view_add, null);
            view.setLayoutParams(itemParams);
            return view;
        }

        // A fresh view every time, never convertView, so each delete button captures its own
        // position.
        view = View.inflate(context, R.layout.list_image_item, null);
        view.setLayoutParams(itemParams);
        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions shift after a removal; notifyDataSetChanged rebuilds every tile with
                // new positions.
                items.remove(position);
                notifyDataSetChanged();
            }
        });

        String url = items.get(position);
        // Paths not starting with "http" are relative to AppConfig.BASE_URL.
        if (!url.startsWith("http")) {
            url = AppConfig.BASE_URL + url;
        }
        url = url.replace("uploaupload_pic", "upload_pic");
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_list_item);
        Glide.with(context).load(url).into(imageView);
        return view;
    }
}
