/*
 * Stand-in for com.lcodecore.tkrefreshlayout.header.SinaRefreshView (TwinklingRefreshLayout's default
 * header view), which is not served: a plain strip with a spinner and a label.
 */
package com.lcodecore.tkrefreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SinaRefreshView extends LinearLayout {
    public SinaRefreshView(Context context) {
        this(context, null);
    }

    public SinaRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ProgressBar bar = new ProgressBar(context);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        addView(bar, new LayoutParams(size, size));
        TextView label = new TextView(context);
        // The label stays fixed here, unlike the library's header, which changes its text and
        // arrow as the pull goes on.
        label.setText("正在刷新...");
        label.setPadding(pad, 0, 0, 0);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
