/*
 * An overflow popup with three actions. btn_hi_add opens SearchActivity, btn_hi_fabu opens
 * PublishActivity, and btn_hi_sao posts a SaoEvent on EventBus. Each action dismisses the window
 * first. The context passed in must be a BaseActivity, because the two page actions cast it to
 * call goPage.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.activity.PublishActivity;
import com.raldelia.jiaoyou.android.activity.SearchActivity;
import com.raldelia.jiaoyou.android.base.avtivity.BaseActivity;
import com.raldelia.jiaoyou.android.base.utils.DensityUtil;
import com.raldelia.jiaoyou.android.event.SaoEvent;

import org.greenrobot.eventbus.EventBus;

public class HiMoreWindow extends PopupWindow {

    private Context mContext;
    private TextView hmdTv;

    public HiMoreWindow(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_hi_more, null);
        setContentView(view);
        this.mContext = context;

        view.findViewById(R.id.btn_hi_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((BaseActivity)mContext).goPage(SearchActivity.class);
            }
        });

        view.findViewById(R.id.btn_hi_sao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This action does not open a page; it posts an event that carries no data, and
                // any subscriber to SaoEvent decides what happens.
                EventBus.getDefault().post(new SaoEvent());
            }
        });

        view.findViewById(R.id.btn_hi_fabu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((BaseActivity)mContext).goPage(PublishActivity.class);
            }
        });



        // 150dp tall and 170dp wide, converted to pixels for the current density.
        this.setHeight(DensityUtil.dip2px(context, 150));
        this.setWidth(DensityUtil.dip2px(context, 170));
        this.setFocusable(true);// 允许被点击,默认是false
        this.setOutsideTouchable(true);// 允许在弹出窗口外的屏幕上触摸
        this.update();
        this.setBackgroundDrawable(new ColorDrawable(0x00000000)); // 实例化一个ColorDrawable颜色为黑色透明

    }

    public void showPopupWindow(View anchor) {
        // A null anchor leaves the window unshown.
        if (anchor == null) return;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // The window opens 150dp left of the anchor's left edge and 25dp below its top. For
        // example, an anchor at (900, 60) at 3x density, where 150dp = 450px and 25dp = 75px,
        // gives (450, 135).
        int x = location[0]-DensityUtil.dip2px(mContext, 150);
        int y = location[1] + DensityUtil.dip2px(mContext, 25);

        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        Log.e("location", x + " -------------------" + y);

    }
}
