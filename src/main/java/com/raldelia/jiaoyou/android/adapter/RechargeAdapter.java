/*
 * Shows recharge packages as price and coin rows, highlighting the one at selectedPosition. Every
 * bind sets both the background and both text colours, choosing the selected or unselected style
 * by comparing the row's position with selectedPosition. Because the highlight is decided only
 * inside getView, a caller that changes selectedPosition must make the list rebind before the
 * change shows.
 */
package com.raldelia.jiaoyou.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.bean.RechargeItem;

import java.util.List;

import com.raldelia.jiaoyou.android.base.adapter.ListAdapter2;

/**
 * 充值列表适配器
 */
public class RechargeAdapter extends ListAdapter2<RechargeItem> {

    /**
     * Index into items of the highlighted package. It defaults to 0, so the first package is
     * highlighted until a caller changes it; an out-of-range value such as -1 highlights none.
     */
    public int selectedPosition; // 选中项
    private List<View> cachedViews;

    public RechargeAdapter(Context context) {
        super(context);
    }

    public class RechargeViewHolder {
        public TextView priceText;
        public TextView coinText;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {

        final RechargeViewHolder viewHolder;
        if (contentView == null) {
            contentView = View.inflate(context, R.layout.layout_recharge_item, null);
            viewHolder = new RechargeViewHolder();
            contentView.setTag(viewHolder);
            viewHolder.priceText = contentView.findViewById(R.id.tv_price);
            viewHolder.coinText = contentView.findViewById(R.id.tv_coin);
        } else {
            viewHolder = (RechargeViewHolder) contentView.getTag();
        }

        RechargeItem rechargeItem = items.get(position);
        if (!StringUtils.isEmpty(rechargeItem.price)) {
            // The strings are shown with a suffix appended: price "30" displays as "30元". An empty
            // coin or price leaves whatever text a recycled row had.
            viewHolder.priceText.setText(rechargeItem.price + "元");
        }
        if (!StringUtils.isEmpty(rechargeItem.coin)) {
            viewHolder.coinText.setText(rechargeItem.coin + "陌鱼币");
        }

        // Both branches restyle the whole row, because a recycled view may carry the other state's
        // background and colours.
        if (position == selectedPosition) {
            contentView.setBackgroundResource(R.drawable.bg_recharge_sel);
            viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.coinText.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            contentView.setBackgroundResource(R.drawable.bg_recharge_unsel);
            viewHolder.priceText.setTextColor(context.getResources().getColor(R.color.defalut_black));
            viewHolder.coinText.setTextColor(context.getResources().getColor(R.color.defalut_black2));
        }

        return contentView;
    }
}
