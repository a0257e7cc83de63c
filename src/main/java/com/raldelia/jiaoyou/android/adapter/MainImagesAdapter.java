/*
 * Shows a post's image paths read-only in a three-column grid, one square cell per path with the
 * delete button hidden. MainAdapter creates one of these for each post row, fills it from the
 * split pic string, and handles cell clicks itself.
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

public class MainImagesAdapter extends BaseAdapter {
    private int itemWidth;
    private int itemHeight;

    public MainImagesAdapter(Context context) {
        super(context);

        DisplayMetrics dm = new DisplayMetrics();
        int screenWidth= mContext.getResources().getDisplayMetrics().widthPixels;
        itemWidth = (screenWidth - DensityUtil.dip2px(mContext,30)) / 3;
        itemHeight = itemWidth;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // Size, margin and the hidden delete button are set only when a view is inflated. A
        // recycled cell keeps them and just gets a new image.
        if (view == null) {
            view = View.inflate(mContext, R.layout.list_image_item, null);
            RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            linearParams.leftMargin = DensityUtil.dip2px(mContext,5);
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            view.setLayoutParams(linearParams);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_list_item);
        String url = (String) dataList.get(position);

        // A relative path is prefixed with Global.BASE_API_URI, matching ImagesAdapter.
        if (!url.startsWith("http")) {
            url = Global.BASE_API_URI + url;
        }
        url = url.replace("uploaupload_pic", "upload_pic");

        Glide.with(mContext).load(url).into(imageView);
        return view;
    }
}
