/*
 * Shows user search results with a display name and an avatar. The remark is preferred over the
 * nickname. An avatar path without an http or https marker is prefixed with AppConfig.BASE_URL
 * before xUtils loads it, and the avatar is cleared when there is no path. The status control is
 * filled and then hidden on every bind, so it is never visible.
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
import com.raldelia.jiaoyou.android.bean.FansBean;

import org.xutils.x;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

/**
 * 搜索用户适配器
 */
public class SearchFansAdapter2 extends ListAdapter2<FansBean> {

    /**
     * Callback held for callers to set; getView itself never invokes it.
     */
    public PositionListener listener;

    public SearchFansAdapter2(Context context) {
        super(context);
    }

    public class SearchFansViewHolder {
        public ImageView avatar;
        public TextView nickname;
        public TextView statusText;
        public TextView extraText;
        public TextView otherText;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final SearchFansViewHolder viewHolder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.list_search_fans_item, null);
            viewHolder = new SearchFansViewHolder();
            contentView.setTag(viewHolder);
            viewHolder.avatar = contentView.findViewById(R.id.iv_avatar);
            viewHolder.nickname = contentView.findViewById(R.id.tv_fans_name);
            viewHolder.statusText = contentView.findViewById(R.id.tv_status);
        } else {
            viewHolder = (SearchFansViewHolder) contentView.getTag();
        }

        FansBean fansBean = items.get(position);

        // The remark wins when non-empty: an empty remark with nickname "Ann" shows "Ann". If both
        // are empty, the recycled row's text stays.
        String nickname = StringUtils.isEmpty(fansBean.remark) ? fansBean.user_nickname : fansBean.remark;
        if (!StringUtils.isEmpty(nickname)) {
            viewHolder.nickname.setText(nickname);
        }
        String userHead = fansBean.user_face;
        if (!StringUtils.isEmpty(userHead)) {
            // The test uses contains, not a prefix check, so any path holding "http:" or "https"
            // anywhere is left as is. "face/1.png" becomes BASE_URL + "face/1.png".
            if (!userHead.contains("http:") && !userHead.contains("https")) {
                userHead = AppConfig.BASE_URL + userHead;
            }
            x.image().bind(viewHolder.avatar, userHead);
        } else {
            viewHolder.avatar.setImageDrawable(null);
        }

        // 隐藏状态按钮
        viewHolder.statusText.setText("添加");
        // GONE is applied on every bind, so the row never shows the status control whatever its
        // text.
        viewHolder.statusText.setVisibility(View.GONE);

        return contentView;
    }

    /**
     * Reports a list position to whoever implements it.
     */
    public interface PositionListener {
        void onSelect(int position);
    }
}
