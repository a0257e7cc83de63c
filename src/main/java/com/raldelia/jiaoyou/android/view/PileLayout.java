/*
 * A flow layout that places children left to right and starts a new row when the next child would
 * pass the right padding. Rows are separated by verticalSpacing, while horizontalSpacing is
 * subtracted between neighbours, so children in a row overlap like a pile. onMeasure and onLayout
 * walk the children in the same order with matching wrap tests, so the measured size fits the
 * positions later assigned. Both methods cast child params to MarginLayoutParams.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.raldelia.jiaoyou.android.R;
import com.raldelia.jiaoyou.android.base.utils.DensityUtils;

public class PileLayout extends ViewGroup {
    /**
     * In pixels, the amount each child overlaps the one before it in a row.
     */
    public float horizontalSpacing;
    /**
     * In pixels, the gap added below each finished row.
     */
    public float verticalSpacing;

    public PileLayout(Context context) {
        this(context, null, 0);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        /**
         * 获取自定义属性
         */
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PileLayout);
        // Falls back to 4dp for the row gap and 10dp for the overlap when the XML does not set
        // them.
        verticalSpacing = typedArray.getDimension(R.styleable.PileLayout_verticalSpacing,
                dpToPx(4));
        horizontalSpacing = typedArray.getDimension(R.styleable.PileLayout_horizontalSpacing,
                dpToPx(10));
        // Hands the TypedArray back for reuse, so it must not be read after this point.
        typedArray.recycle();
    }

    /**
     * dp转px
     */
    public float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions are relative to this view, so only its width matters, not its place in the
        // parent.
        int parentWidth = r - l;

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int thisLineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0, linePosition = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            if (childView.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = lp.leftMargin + childView.getMeasuredWidth() + lp.rightMargin;
            // Wraps when this child plus the right padding would pass the width. The next row
            // starts at the left padding, below the tallest child of the finished row plus
            // verticalSpacing. For example, with a row height of 40 and a spacing of 4, the next
            // row starts 44px lower. The float is truncated by the compound assignment.
            if (childLeft + childWidth + getPaddingRight() > parentWidth) {
                childLeft = getPaddingLeft();
                childTop += thisLineHeight + verticalSpacing;

                linePosition = thisLineHeight = 0;
            }
            childView.layout(childLeft + lp.leftMargin, childTop + lp.topMargin,
                    childLeft + lp.leftMargin + childView.getMeasuredWidth(),
                    childTop + lp.topMargin + childView.getMeasuredHeight());
            childLeft += childWidth;
            thisLineHeight = Math.max(thisLineHeight, lp.topMargin + childView.getMeasuredHeight() + lp.bottomMargin);

            // Pulls the next child's left edge back by horizontalSpacing. For example, 30px-wide
            // children with a spacing of 10 start at 0, 20, 40 and 60, and this shift also lets
            // more children fit before the wrap test trips.
            if (linePosition++ != childCount -1) {
                childLeft -= horizontalSpacing;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size set here is replaced by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int selfWidth = 0;
        int selfHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        for (int i = 0, linePosition = 0; i < childCount; ++i) {
            View childView = getChildAt(i);
            int childHeight;
            int childWidth;

            // Hidden children take no space. If the last child is hidden, the open row is still
            // closed here so its width and height are counted.
            if (childView.getVisibility() == GONE) {
                if (i == childCount -1) {
                    selfHeight += lineHeight;
                    selfWidth = Math.max(selfWidth, lineWidth);
                }
                continue;
            }
            // Each child is measured against the full parent spec with no space marked as used.
            measureChildWithMargins(childView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            childWidth = childView.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            childHeight = childView.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            int prieviousLineWidth = lineWidth;
            int preiviousLineHeight = lineHeight;

            lineWidth += childWidth;
            // A child after the first in its row is counted minus the overlap. For example, with
            // 100px of content width and 30px children overlapping by 10, the row widths run 30,
            // 50, 70 and 90, and the fifth child (110) wraps. On a wrap, the previous row's width
            // and height are recorded, and the new row starts with this child.
            if (lineWidth - ((linePosition > 0) ? horizontalSpacing : 0) > widthSize - getPaddingLeft() - getPaddingRight()) {
                lineWidth = childWidth;
                selfWidth = Math.max(selfWidth, prieviousLineWidth);
                lineHeight = childHeight;
                selfHeight += preiviousLineHeight + verticalSpacing;

                linePosition = 0;
            } else {
                lineWidth -= (linePosition > 0) ? horizontalSpacing : 0;
                lineHeight = Math.max(childHeight, lineHeight);
            }
            // The last child closes the current row so that row's width and height are included.
            if (i == childCount - 1) {
                selfWidth = Math.max(lineWidth, selfWidth);
                selfHeight += lineHeight;
            }
            linePosition++;
        }

        // An EXACTLY spec takes its given size. For AT_MOST and UNSPECIFIED, the content size plus
        // padding is used as is.
        selfWidth = (widthMode == MeasureSpec.EXACTLY) ? widthSize :
                selfWidth + getPaddingLeft() + getPaddingRight();
        selfHeight = (heightMode == MeasureSpec.EXACTLY) ? heightSize :
                selfHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(selfWidth, selfHeight);
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        MarginLayoutParams layoutParams = new MarginLayoutParams(
                DensityUtils.dp2px(getContext(), 30),
                DensityUtils.dp2px(getContext(), 30));
        layoutParams.leftMargin = (int) (dpToPx(5));
        return layoutParams;
    }

    /**
     * Children inflated from XML get MarginLayoutParams with their margin attributes read,
     * matching the casts in onMeasure and onLayout.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
