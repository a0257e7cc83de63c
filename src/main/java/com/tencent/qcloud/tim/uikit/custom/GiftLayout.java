/*
 * LinearLayout whose constructors all inflate the pager layout into itself. The gift pages appear
 * only when init(List) is called: it finds the ViewPager and sets a new GiftsPagerAdapter built on
 * that list.
 */
package com.tencent.qcloud.tim.uikit.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.R;

import java.util.List;

public class GiftLayout extends LinearLayout {

    public GiftLayout(Context context) {
        super(context);
        init();
    }

    public GiftLayout(Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftLayout(Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.chat_inputmore_layout, this);
    }

    /**
     * Must run after construction, since it looks up viewPager in the inflated layout; each call
     * replaces the pager's adapter.
     */
    public void init(List<LiwuBean> liwuBeans) {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        GiftsPagerAdapter giftsPagerAdapter = new GiftsPagerAdapter(viewPager, liwuBeans);
        viewPager.setAdapter(giftsPagerAdapter);
    }
}
