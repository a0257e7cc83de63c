/*
 * Lays children out left to right in rows and wraps to a new row when the next child would reach
 * past the right padding. horizontalSpacing is subtracted after each child, so neighbours overlap
 * by that amount and a row is narrower than the sum of its children's widths. verticalSpacing is
 * added between rows. onMeasure and onLayout apply the same wrap rule, so the measured size
 * matches where the children end up, and GONE children are skipped in both.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.raldelia.jiaoyou.android.R;

//横向但是不铺满控件宽度
public class PileLayout2 extends ViewGroup {

    /**
     * Gap added between rows, in pixels, with a 4 dp default.
     */
    public float verticalSpacing;
    /**
     * Amount, in pixels, by which each child overlaps the one before it on a row; defaults to 10
     * dp.
     */
    public float horizontalSpacing;

    public PileLayout2(Context context) {
        this(context, null, 0);
    }

    public PileLayout2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PileLayout);


        // Index 1 of the PileLayout styleable feeds vertical spacing and index 0 feeds horizontal
        // spacing, so reordering the styleable's attributes would swap the two values.
        verticalSpacing = typedArray.getDimension(1, dpToPx(4.0F));
        horizontalSpacing = typedArray.getDimension(0, dpToPx(10.0F));


        typedArray.recycle();
    }

    public float dpToPx(float dp) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is dp scaled by screen density; for
        // example, 10 dp at density 3 is 30 px.
        return TypedValue.applyDimension(1, dp, getResources().getDisplayMetrics());
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Children added without params become squares one third of the screen width after 30 dp
        // is removed. On a 1080 px screen at density 3 that is (1080 - 90) / 3 = 330 px, with a 5
        // dp left margin.
        int size = (int) (getResources().getDisplayMetrics().widthPixels - dpToPx(30.0F)) / 3;

        MarginLayoutParams marginLayoutParams = new MarginLayoutParams(size, size);
        marginLayoutParams.leftMargin = (int) dpToPx(5.0F);
        return marginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(this.getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams layoutParams) {
        return new MarginLayoutParams(layoutParams);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int childWidth = 0;

        int left = getPaddingLeft();
        int top = getPaddingTop();
        int childCount = getChildCount();
        int lineHeight = 0;

        // number of visible children placed on the current line
        int lineCount = 0;
        int index = 0;
        int childLeft;

        {
            while (index < childCount) {
                View child = this.getChildAt(index);

                if (child.getVisibility() == View.GONE) {
                    index++;
                    continue;
                }
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                childWidth = marginLayoutParams.leftMargin + child.getMeasuredWidth()
                        + marginLayoutParams.rightMargin;
                int childHeight = marginLayoutParams.topMargin + child.getMeasuredHeight()
                        + marginLayoutParams.bottomMargin;
                // Wraps when the child's full width, margins included, would reach past the right
                // padding. The row's tallest child plus verticalSpacing sets the next row's top.
                if ((left + childWidth + getPaddingRight()) > width) {
                    left = getPaddingLeft();
                    top = (int) (top + (lineHeight + verticalSpacing));
                    lineHeight = 0;
                    lineCount = 0;
                }

                childLeft = left + marginLayoutParams.leftMargin;
                int childTop = top + marginLayoutParams.topMargin;
                int childRight = childLeft + child.getMeasuredWidth();
                int childBottom = childTop + child.getMeasuredHeight();
                // Advancing by the child's width and then stepping back by horizontalSpacing makes
                // the children overlap. With 100 px children, 10 px spacing and a 300 px width,
                // they sit at 0, 90 and 180, and a fourth child wraps because 270 + 100 exceeds
                // 300.
                left += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
                child.layout(childLeft, childTop, childRight, childBottom);
                if (lineCount != childCount - 1) {
                    left = (int) (left - horizontalSpacing);
                }
                index++;
                lineCount++;

            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childCount = getChildCount();
        int lineHeight = 0;
        int maxWidth = 0;
        int totalHeight = 0;
        int lineWidth = 0;
        // number of visible children on the current line
        int lineCount = 0;
        for (int index = 0; index < childCount; index++) {
            View child = this.getChildAt(index);
            if (child.getVisibility() == View.GONE) {
                // A GONE last child must still close the open row, because the visible-child
                // branch that normally adds the row's height never runs for it.
                if (index == childCount - 1) {
                    totalHeight += lineHeight;
                    maxWidth = Math.max(maxWidth, lineWidth);
                }
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams marginLayoutParams = (MarginLayoutParams) child.getLayoutParams();
                int childWidth = child.getMeasuredWidth() + marginLayoutParams.leftMargin
                        + marginLayoutParams.rightMargin;
                int childHeight = child.getMeasuredHeight() + marginLayoutParams.topMargin
                        + marginLayoutParams.bottomMargin;
                float newLineWidth = childWidth + lineWidth;
                float spacing = 0;
                if (lineCount > 0)
                    spacing = horizontalSpacing;
                float availableWidth = widthSize - getPaddingLeft() - getPaddingRight();
                // Spacing is removed only once the row already holds a child, matching the overlap
                // in onLayout. With the onLayout example, the row measures 100, then 190, then
                // 280, and the fourth child's 370 wraps.
                if (newLineWidth - spacing > availableWidth) {
                    maxWidth = Math.max(maxWidth, lineWidth);
                    totalHeight = (int) (totalHeight + (lineHeight + this.verticalSpacing));
                    lineCount = 0;
                    lineHeight = childHeight;
                    lineWidth = childWidth;
                } else {
                    if (lineCount > 0)
                        lineWidth = (int) (newLineWidth - this.horizontalSpacing);
                    else
                        lineWidth += childWidth;
                    lineHeight = Math.max(lineHeight, childHeight);
                }
                // The last row is never closed by a wrap, so its width and height are added here.
                if (index == childCount - 1) {
                    maxWidth = Math.max(lineWidth, maxWidth);
                    totalHeight += lineHeight;
                }
                lineCount++;
            }
        }
        // 0x40000000 is MeasureSpec.EXACTLY. An exact size from the parent is kept; otherwise the
        // widest row and the summed row heights, plus padding, are reported.
        setMeasuredDimension(0x40000000 == widthMode ? widthSize : getPaddingLeft() + getPaddingRight() + maxWidth,
                0x40000000 == heightMode ? heightSize : getPaddingTop() + getPaddingBottom() + totalHeight);
    }
}
