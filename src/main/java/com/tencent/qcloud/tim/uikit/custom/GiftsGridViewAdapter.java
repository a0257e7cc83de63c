/*
 * Adapter for one page of the gift grid. Each cell loads the gift's image from pic_url with Glide
 * and shows its worth followed by a fixed text suffix. Positions index straight into the slice the
 * adapter is given, and item ids are those positions.
 */
package com.tencent.qcloud.tim.uikit.custom;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.opensource.svgaplayer.SVGAParser;
import com.tencent.qcloud.tim.uikit.R;

import java.util.List;

public class GiftsGridViewAdapter extends BaseAdapter {
    private SVGAParser parser;
    private Context context;
    private List<LiwuBean> baseActions;

    public GiftsGridViewAdapter(Context context, List<LiwuBean> baseActions) {
        this.context = context;
        this.baseActions = baseActions;
    }

    @Override
    public int getCount() {
        return this.baseActions.size();
    }

    @Override
    public Object getItem(int i) {
        return this.baseActions.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled cell is reused when one is given; otherwise a new one is inflated without
        // attaching it, since the grid adds it itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.chat_liwu_item,viewGroup,false);
        }

        LiwuBean action = baseActions.get(i);
        String iconUrl = action.pic_url;
        // A null or empty pic_url skips the image load entirely.
        if (iconUrl != null && !iconUrl.equals("")) {
            ImageView img = view.findViewById(R.id.imageView);
            if (!TextUtils.isEmpty(action.pic_url)){
                Glide.with(context)
                        .load(action.pic_url)
                        .into(img);
            }

        }


        String title= action.worth;
        // For example, worth "10" is shown as 10 followed by the suffix, while a null or empty
        // worth leaves the text view unchanged.
        if (title!=null&&!title.equals("")){
            TextView titleView=view.findViewById(R.id.textView);
            titleView.setText(action.worth+"星贝币");
        }

        return view;
    }

}
