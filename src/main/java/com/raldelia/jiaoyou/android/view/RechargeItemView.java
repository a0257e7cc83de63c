/*
 * A compound view for one recharge option that inflates its own price and coin labels and switches
 * between a selected and an unselected look through setSel.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.raldelia.jiaoyou.android.R;

/**
 * Every constructor calls initViews, so setSel on a view built in code finds its text views.
 */
public class RechargeItemView extends LinearLayout {
    public RechargeItemView(Context context) {
        super(context);
        initViews();
    }

    private TextView priceView;
    private TextView coinView;
    /**
     * Written only by setSel, and it holds the last state passed in.
     */
    private boolean selected;

    private void initViews() {
        // The three-argument inflate attaches the layout to this view, which is why the ids can
        // then be found with findViewById on this.
        inflate(getContext(), R.layout.layout_recharge_item, this);
        priceView = (TextView) findViewById(R.id.tv_price);
        coinView = (TextView) findViewById(R.id.tv_coin);
    }

    public RechargeItemView(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RechargeItemView(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Sets both text colours and the background in one call, so each call fully replaces the look
     * of the other state. The views must already be inflated, which every constructor ensures.
     */
    public void setSel(boolean sel) {
        this.selected = sel;
        if (sel) {
            priceView.setTextColor(this.getContext().getResources().getColor(R.color.white));
            coinView.setTextColor(this.getContext().getResources().getColor(R.color.white));
            setBackgroundResource(R.drawable.bg_recharge_sel);
        } else {
            priceView.setTextColor(this.getContext().getResources().getColor(R.color.black));
            coinView.setTextColor(this.getContext().getResources().getColor(R.color.defalut_black2));
            setBackgroundResource(R.drawable.bg_recharge_unsel);
        }
    }
}
