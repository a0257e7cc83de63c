/*
 * Shows a post's images as equal square cells, sized so three fit across the screen width minus
 * 30dp. Each item is an image path string: relative paths get AppConfig.BASE_URL prepended, and
 * Glide loads the result into the cell.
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
import com.raldelia.jiaoyou.android.base.AppConfig;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;
import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

public class ImageGridAdapter extends ListAdapter2 {

    private int itemWidth;
    private int itemHeight;

    public ImageGridAdapter(Context context) {
        super(context);
        //得到屏幕的宽高信息
        new DisplayMetrics();
        // Example: widthPixels 1080 with 30dp converted to 90px gives (1080 - 90) / 3 = 330px per
        // side. Integer division drops any remainder, and the height copies the width.
        itemWidth = (this.context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(
                this.context, 30.0F)) / 3;
        itemHeight = itemWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated cell gets its size, margin and hidden delete button. Recycled
        // cells keep those settings from their first bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_image_item, null);
            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight);
            itemParams.leftMargin = DensityUtils.dp2px(context, 5.0F);
            convertView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
            convertView.setLayoutParams(itemParams);

        }

        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_list_item);

        String urlTail = (String) items.get(position);
        String url = "";
        // Anything starting with "http", which includes "https", is used as is. For example,
        // "pics/a.jpg" becomes BASE_URL + "pics/a.jpg".
        if (!urlTail.startsWith("http")) {
            url = AppConfig.BASE_URL + urlTail;
        } else {
            url = urlTail;
        }


        url = url.replace("uploaupload_pic", "upload_pic");

        Glide.with(context).load(url).into(imageView);
        return convertView;
    }


}
