/*
 * Draws a round record button: a filled disk with an icon bitmap, a sweep-gradient ring that
 * spins, and two faint pulse rings that grow outward and wrap back to the ring's edge.
 * startAnimation runs a background loop that requests a redraw about every 10 ms until
 * stopAnimation clears running and cancels it. Each onDraw advances the spin angle and the pulse
 * radii, so motion speed follows the real frame rate. All sizes derive from radius, which is half
 * the view's smaller side.
 */
package com.nordavik.mp3recorderlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

class MicSpinnerView extends View {
    private static final int RED = 230;
    private static final int GREEN = 85;
    private static final int BLUE = 35;
    private static final int ALPHA_FAINT = 30;
    private static final int ALPHA_OPAQUE = 255; // fully opaque
    private static final float RADIUS_RATIO = 0.65F; // base ring radius as fraction of the half-size

    /**
     * Refreshed at the start of each onDraw; every other drawn size is a fraction of it.
     */
    private float radius;
    /**
     * Kept across frames so each draw continues from the last; both start at 0 and are lifted to
     * the ring edge on the first draw.
     */
    private float secondRingRadius;
    private float firstRingRadius;
    private float viewWidth;
    private float viewHeight;
    private Paint paint = new Paint();
    private boolean running;
    private float angle = 0;
    private Future animationFuture;

    // Sweep gradient colors for the rotating ring.
    private static int[] GRADIENT_COLORS = {
            Color.argb(ALPHA_OPAQUE, RED, GREEN, BLUE),
            Color.argb(ALPHA_FAINT, RED, GREEN, BLUE),
            Color.argb(ALPHA_FAINT, RED, GREEN, BLUE),
    };
    private static final int MAX_SIZE = 400;
    private static final float STROKE_RATIO = 0.12F; // ring stroke width as fraction of the half-size
    private static final float ARC_END_RATIO = 0.9F; // outer limit of the pulse rings

    private static final float PULSE_STROKE_WIDTH = 5F; // diffusion ring stroke width
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public MicSpinnerView(Context context) {
        super(context);
        init();
    }

    /**
     * Fades a pulse ring from alpha 30 at the ring's outer edge to 0 at radius; with radius 200
     * the edge is 130 + 12 = 142, so 171 gives (171 - 142) / 58 = 0.5 and alpha 15, and 200 or
     * more gives 0.
     */
    private int alphaForRadius(float radius) {
        // Linear alpha fade based on the radius position.
        float sampled = (radius - this.radius * RADIUS_RATIO - this.radius * STROKE_RATIO / 2)
                / (this.radius - this.radius * RADIUS_RATIO - this.radius * STROKE_RATIO / 2);
        if (sampled >= 1) {
            return 0;
        } else {
            return (int) (ALPHA_FAINT * (1 - sampled));
        }
    }

    /**
     * Keeps a pulse radius inside its band and advances it 0.6 px per call: with radius 200 the
     * band runs from 142 to 180 + 50 - 12 = 218, a value above 218 wraps to 142 plus the
     * overshoot, and 0 is lifted to 142 before the step.
     */
    private float clampRadius(float radius) {
        float calc = radius;
        if (calc < this.radius * RADIUS_RATIO + this.radius * STROKE_RATIO / 2) {
            calc = this.radius * RADIUS_RATIO + this.radius * STROKE_RATIO / 2;
        }
        if (calc > this.radius * ARC_END_RATIO + this.radius * 0.25F - this.radius * STROKE_RATIO / 2) {
            calc -= (this.radius * ARC_END_RATIO + this.radius * 0.25F - this.radius * STROKE_RATIO / 2);
            calc = calc + this.radius * STROKE_RATIO / 2 + this.radius * RADIUS_RATIO;
        }
        return calc + 0.6F;
    }

    private void updateDimensions() {
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        radius = Math.min(viewWidth, viewHeight) / 2;
    }

    private void resetPaint() {
        paint.reset();
        paint.setAntiAlias(true);
    }

    public MicSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicSpinnerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * EXACTLY uses the parent's size, AT_MOST caps it at 400 px, and any other mode gets 400 px.
     */
    private int measureSize(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);

        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.AT_MOST) {
            return Math.min(MAX_SIZE, size);
        }
        return MAX_SIZE;
    }

    Runnable animateTask = new Runnable() {
        @Override
        public void run() {
            // Only requests redraws; state changes happen in onDraw. stopAnimation clears running
            // before interrupting, so an interrupted sleep leads straight to loop exit.
            while (running) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                postInvalidate();
            }
        }
    };
    public void startAnimation() {
        if (!running) {
            this.running = true;
        }
        // Submits only when no loop is alive, so repeated calls do not start a second redraw loop.
        if (animationFuture==null || animationFuture.isDone()) {
            animationFuture = executor.submit(animateTask);
        }
    }

    public void stopAnimation() {
        running = false;
        animationFuture.cancel(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        updateDimensions();
        canvas.translate(viewWidth / 2, viewHeight / 2);
        // The frame that reaches 360 only wraps back and does not advance.
        if (angle >= 360) {
            angle -= 360;
        } else {
            angle += 2;
        }
        canvas.save();
        // Negative rotation spins the ring counterclockwise; save and restore keep the rotation
        // off the disk, icon and pulse rings.
        canvas.rotate(-angle, 0, 0);
        float ringStrokeWidth = radius * STROKE_RATIO;
        RectF arcRect = new RectF(-radius * RADIUS_RATIO, -radius * RADIUS_RATIO, radius * RADIUS_RATIO, radius * RADIUS_RATIO);
        resetPaint();
        paint.setStrokeWidth(ringStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // With null positions the three colors are spread evenly, so the ring is opaque at 0°,
        // faint by 180° and faint through 360°, leaving a hard edge at 0°.
        paint.setShader(new SweepGradient(0, 0, GRADIENT_COLORS, null));
        canvas.drawArc(arcRect, 0, 360, false, paint);
        resetPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(ALPHA_OPAQUE, RED, GREEN, BLUE));
        // Caps the gradient's opaque head at 0° with a stroke-wide dot.
        canvas.drawCircle(radius * RADIUS_RATIO, 0, ringStrokeWidth / 2, paint);
        canvas.restore();
        resetPaint();
        paint.setColor(Color.argb(ALPHA_OPAQUE, RED, GREEN, BLUE));
        paint.setAntiAlias(true);
        canvas.drawCircle(0, 0, radius * RADIUS_RATIO, paint);
        resetPaint();
        // Decoded on every frame; a null result just skips the icon.
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_mic_white);
        if (iconBitmap != null) {
            canvas.drawBitmap(iconBitmap, -iconBitmap.getWidth() / 2, -iconBitmap.getHeight() / 2, paint);
        }
        resetPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(PULSE_STROKE_WIDTH);
        firstRingRadius = clampRadius(firstRingRadius);
        // Trails the first ring by 0.25 - 0.06 = 0.19 of radius and goes through the same clamp,
        // so it wraps inside the same band.
        secondRingRadius = clampRadius(firstRingRadius + radius * 0.25F - radius * STROKE_RATIO / 2);
        paint.setColor(Color.argb(alphaForRadius(firstRingRadius), RED, GREEN, BLUE));
        canvas.drawCircle(0, 0, firstRingRadius, paint);
        resetPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(PULSE_STROKE_WIDTH);
        paint.setColor(Color.argb(alphaForRadius(secondRingRadius), RED, GREEN, BLUE));
        canvas.drawCircle(0, 0, secondRingRadius, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureSize(widthMeasureSpec);
        int measuredHeight = measureSize(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
