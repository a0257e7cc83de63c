/*
 * Stand-in for com.opensource.svgaplayer.SVGAImageView (SVGAPlayer-Android), which is not served: an
 * ImageView that plays an SVGAVideoEntity frame by frame at its frame rate, telling its SVGACallback of
 * each step, repeat and the end. It plays one loop.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private SVGAVideoEntity videoItem;
    private SVGADrawable drawable;
    private SVGACallback callback;
    /**
     * Fixed at one with no setter, so every start plays through once and then reports onFinished;
     * the library's SVGAImageView starts loops at 0, which means repeat forever, and lets callers
     * change it.
     */
    private int loops = 1;
    private int playedLoops;
    private int frame;
    private boolean animating;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!animating || videoItem == null) return;
            int frames = Math.max(1, videoItem.getFrames());
            showFrame(frame);
            if (frame + 1 < frames) {
                frame++;
                handler.postDelayed(this, frameMillis());
                return;
            }
            playedLoops++;
            if (loops > 0 && playedLoops >= loops) {
                animating = false;
                if (callback != null) callback.onFinished();
                return;
            }
            frame = 0;
            if (callback != null) callback.onRepeat();
            handler.postDelayed(this, frameMillis());
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        stopAnimation();
        this.videoItem = videoItem;
        this.drawable = videoItem == null ? null : new SVGADrawable(videoItem);
        setImageDrawable(drawable);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void startAnimation() {
        if (videoItem == null) return;
        handler.removeCallbacks(tick);
        animating = true;
        playedLoops = 0;
        frame = 0;
        tick.run();
    }

    public void stopAnimation() {
        animating = false;
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    private void showFrame(int index) {
        if (drawable != null) drawable.setCurrentFrame(index);
        invalidate();
        int frames = Math.max(1, videoItem.getFrames());
        if (callback != null) callback.onStep(index, (index + 1) / (double) frames);
    }

    private long frameMillis() {
        return 1000L / Math.max(1, videoItem.getFPS());
    }
}
