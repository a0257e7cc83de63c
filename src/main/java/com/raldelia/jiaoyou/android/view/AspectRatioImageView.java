/*
 * An image view whose height is set from its given width and the drawable's height-to-width ratio,
 * so the image keeps its shape; without a drawable it measures normally.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {

    public AspectRatioImageView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            // Height follows the width and the drawable's aspect ratio
            int minimumWidth = d.getMinimumWidth();
            // For example, a 200×100 drawable gives a factor of 0.5, so a width of 600 yields a
            // height of 300.
            float factor = (float) d.getMinimumHeight() / minimumWidth;

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int)(factor * width);

            // EXACTLY makes this height override whatever height the parent offered.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
