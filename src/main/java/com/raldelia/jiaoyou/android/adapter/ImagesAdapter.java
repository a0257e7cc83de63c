/*
 * Backs a three-column grid of picked image paths followed by one trailing "add" cell. getCount
 * reports one cell more than there are paths, and getView treats the position equal to the path
 * count as the add cell, so an empty or null list still shows a lone add cell. Each image cell's
 * delete button removes its path from dataList and refreshes, which shrinks the count and moves
 * the add cell up one place.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.Global;
import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;
import com.raldelia.jiaoyou.android.base.utils.DensityUtil;
import com.raldelia.jiaoyou.android.base.utils.LogUtils;

public class ImagesAdapter extends BaseAdapter {
    private int itemWidth;
    private int itemHeight;

    public ImagesAdapter(Context context) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        int screenWidth= mContext.getResources().getDisplayMetrics().widthPixels;
        // Three square cells share the screen width once 30dp is taken off. If 30dp came to 90 px
        // on a 1080 px screen, each cell would be (1080 - 90) / 3 = 330 px.
        itemWidth = (screenWidth - DensityUtil.dip2px(mContext,30)) / 3;
        itemHeight = itemWidth;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // With 3 paths getCount is 4, so positions 0–2 are images and position 3, equal to size,
        // is the add cell. The passed-in view is ignored and a fresh layout is inflated every
        // time.
        if (dataList == null || dataList.size() == 0 ||
                ((dataList.size() > 0) && (position == dataList.size()))) {
            view = View.inflate(mContext, R.layout.view_add, null);

            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            linearParams.leftMargin = DensityUtil.dip2px(mContext,5);
            view.setLayoutParams(linearParams);

        } else {
            String url = (String) dataList.get(position);
            view = View.inflate(mContext, R.layout.list_image_item, null);
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            linearParams.leftMargin = DensityUtil.dip2px(mContext,5);
            view.setLayoutParams(linearParams);

            // finalUrl holds the path as stored, before the base prefix below is added, so the
            // delete click removes the matching list entry by value.
            final String finalUrl = url;
            view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dataList.remove(finalUrl);
                    notifyDataSetChanged();
                }
            });

            ImageView imageView = (ImageView) view.findViewById(R.id.iv_list_item);

            // A path not starting with "http", which also excludes "https" ones from this branch,
            // is taken as relative and prefixed with Global.BASE_API_URI.
            if (!url.startsWith("http")) {
                url = Global.BASE_API_URI + url;
            }
            url = url.replace("uploaupload_pic", "upload_pic");
            LogUtils.log(url + "----");
            Glide.with(mContext).load(url).into(imageView);
        }

        return view;
    }

    @Override
    public int getCount() {
        if (dataList != null && dataList.size() > 0) {
            return dataList.size() + 1;
        }
        return 1;
    }
}
