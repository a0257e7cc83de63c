/*
 * Lists incoming fan requests, each with nickname, avatar, verification text and a status control.
 * The status code decides the control's look: "100" gives a clickable accept button, while "200"
 * and "300" give plain accepted or rejected labels. Tapping accept posts a NewFansAcceptEvent
 * carrying the bean on the default EventBus. The adapter only emits that event; whichever
 * subscriber is registered does the actual accepting.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.bean.NewFansBean;
import com.raldelia.jiaoyou.android.event.NewFansAcceptEvent;

import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

/**
 * 新的粉丝适配器
 */
public class NewFansAdapter extends ListAdapter2<NewFansBean> {

    public NewFansAdapter(Context context) {
        super(context);
    }

    public class NewFansViewHolder {
        public ImageView avatar;
        public TextView nickname;
        public TextView statusText;
        public TextView description;
        public TextView extraText;
        public TextView otherText;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        final NewFansViewHolder viewHolder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.list_new_fans_item, null);
            viewHolder = new NewFansViewHolder();
            contentView.setTag(viewHolder);
            viewHolder.avatar = contentView.findViewById(R.id.iv_avatar);
            viewHolder.nickname = contentView.findViewById(R.id.tv_fans_name);
            viewHolder.statusText = contentView.findViewById(R.id.tv_status);
            viewHolder.description = contentView.findViewById(R.id.tv_fans_desc);
        } else {
            viewHolder = (NewFansViewHolder) contentView.getTag();
        }

        final NewFansBean newFansBean = items.get(position);
        if (!StringUtils.isEmpty(newFansBean.user_info.nickname)) {
            viewHolder.nickname.setText(newFansBean.user_info.nickname);
        }
        if (!StringUtils.isEmpty(newFansBean.user_info.face)) {
            x.image().bind(viewHolder.avatar, newFansBean.user_info.face);
        } else {
            // Clearing the drawable when there is no face URL stops a recycled row from showing
            // the previous user's picture.
            viewHolder.avatar.setImageDrawable(null);
        }
        //如果验证信息超过15个字, 用省略号替代
        if (!StringUtils.isEmpty(newFansBean.yanzheng_txt)) {
            // The truncation writes back into the bean, so it repeats on every later bind. A
            // 20-character text becomes its first 15 characters plus "...", 18 in all. On the next
            // bind 18 > 15 truncates again, giving the same 15 characters plus "...", so the
            // stored value stays stable.
            if (newFansBean.yanzheng_txt.length() > 15) {
                newFansBean.yanzheng_txt = newFansBean.yanzheng_txt.substring(0, 15) + "...";
            }
            viewHolder.description.setText(newFansBean.yanzheng_txt);
        }

        // status must be non-null here. A code other than the three below leaves the control
        // styled and wired as the recycled row had it.
        if (newFansBean.status.equals("100")) {
            viewHolder.statusText.setText("同意");
            viewHolder.statusText.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_blue_cor_5));
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.white));
            // The final bean is captured so that the event carries the item this row was bound to
            // when the listener was set.
            viewHolder.statusText.setOnClickListener(new View.OnClickListener() { // 点击同意
                @Override
                public void onClick(View v) {
                    NewFansAcceptEvent event = new NewFansAcceptEvent(newFansBean);
                    EventBus.getDefault().post(event);
                }
            });
        } else if (newFansBean.status.equals("200")) {
            viewHolder.statusText.setText("已通过");
            // The listener is cleared because a recycled row may still hold an accept listener
            // from an item with status "100".
            viewHolder.statusText.setOnClickListener(null);
            viewHolder.statusText.setBackground(null);
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.defalut_black3));
        } else if (newFansBean.status.equals("300")) {
            viewHolder.statusText.setText("已拒绝");
            viewHolder.statusText.setOnClickListener(null);
            viewHolder.statusText.setBackground(null);
            viewHolder.statusText.setTextColor(context.getResources().getColor(R.color.defalut_black3));
        }
        return contentView;
    }
}
