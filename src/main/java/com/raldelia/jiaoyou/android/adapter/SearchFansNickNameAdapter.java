/*
 * Renders V2TIMConversation items from the inherited dataList as search-result rows showing each
 * conversation's show name and face image. Each row's child views are kept in a ViewHolder stored
 * in the view's tag. The face image is bound through the xUtils image loader when a URL is present
 * and removed otherwise. The status label is filled in but kept hidden.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.adapter.BaseAdapter;
import com.tencent.imsdk.v2.V2TIMConversation;

import org.xutils.x;

public class SearchFansNickNameAdapter extends BaseAdapter {
    public OnMyItemClickListener onMyItemClickListener;

    public SearchFansNickNameAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its child views are looked up only when there is no recycled view.
        // Otherwise the holder comes back from the tag.
        if (null == convertView){
            convertView = View.inflate(mContext, R.layout.list_search_fans_item,null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            holder.avatarIv = (ImageView)convertView.findViewById(R.id.iv_avatar);
            holder.fansNameTv = (TextView)convertView.findViewById(R.id.tv_fans_name);
            holder.statusTv = (TextView)convertView.findViewById(R.id.tv_status);

        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The cast expects every dataList item to be a V2TIMConversation.
        V2TIMConversation v2TIMConversation = (V2TIMConversation)dataList.get(position);
        String showName = v2TIMConversation.getShowName();
        // An empty show name leaves the recycled row's previous name in place.
        if (!StringUtils.isEmpty(showName)){
            holder.fansNameTv.setText(showName);
        }
        String faceUrl = v2TIMConversation.getFaceUrl();
        if (!StringUtils.isEmpty(faceUrl)){
            x.image().bind(holder.avatarIv, faceUrl);
        } else {
            // Removing the drawable keeps a recycled row from showing the previous conversation's
            // face.
            holder.avatarIv.setImageDrawable(null);
        }

        // The label gets its text and is then hidden on every bind, so it never shows.
        holder.statusTv.setText("添加");
        holder.statusTv.setVisibility(View.GONE);

        return convertView;
    }
    class ViewHolder{
        ImageView avatarIv;
        TextView fansNameTv,dateTv,contentTv,statusTv;
    }
    /**
     * Callback type that receives the position of a clicked row.
     */
    public interface OnMyItemClickListener{
        void onClickItem(int position);
    }
}
