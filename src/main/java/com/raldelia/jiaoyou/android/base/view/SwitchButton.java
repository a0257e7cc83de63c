/*
 * A tap runs toggle through the click listener set in the constructor. toggle changes the state
 * through setChecked, which redraws only on a real change, and then calls both kinds of listener
 * with the new value. setChecked on its own calls no listener, so code that restores a saved state
 * fires no callbacks. onMeasure asks for 51 x 31 dp, and onDraw scales the track and thumb to
 * whatever size the view is given.
 */
package com.raldelia.jiaoyou.android.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap toggles it and tells the
 * listener; setChecked changes it quietly.
 */
public class SwitchButton extends View {

    /** Listener of the older screens (called OnCheckedChanged). */
    public interface OnCheckedChangeListener {
        void OnCheckedChanged(boolean isChecked);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    private static final int COLOR_ON = Color.parseColor("#4CD964");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnCheckedChangeListener onCheckedChangeListener;
    private CheckedChangeListener checkedChangeListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    /** Flips the state and tells the listeners. */
    public void toggle() {
        // The listeners get the value after the flip, read from checked once setChecked has run.
        setChecked(!checked);
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.OnCheckedChanged(checked);
        }
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(checked);
        }
    }

    /**
     * The two overloads share a name but fill separate fields, so one listener of each kind can be
     * set at once; passing null clears only that kind.
     */
    public void setmOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    public void setmOnCheckedChangeListener(CheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // At density 3 this asks for 153 x 93 px; resolveSize keeps that unless the parent's spec
        // is EXACTLY or a smaller AT_MOST.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // For a 93 px height the radius is 46.5, the inset about 5.6 and the thumb radius about
        // 40.9, which leaves a margin of track colour around the white thumb.
        float inset = height * 0.06f;
        float thumbRadius = radius - inset;
        // The thumb's centre sits one radius in from the left or right end, so it lines up with
        // the track's rounded end in the off or on position.
        float cx = checked ? width - radius : radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, radius, thumbRadius, paint);
    }
}
