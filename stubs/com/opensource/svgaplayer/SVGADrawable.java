/*
 * Stand-in for com.opensource.svgaplayer.SVGADrawable (SVGAPlayer-Android), which is not served: draws
 * one frame of an SVGAVideoEntity (its bitmap sprites, scaled from the view box to the bounds).
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class SVGADrawable extends Drawable {
    private final SVGAVideoEntity videoItem;
    private int currentFrame;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();

    public SVGADrawable(SVGAVideoEntity videoItem) {
        this.videoItem = videoItem;
    }

    public void setCurrentFrame(int frame) {
        if (currentFrame != frame) {
            currentFrame = frame;
            invalidateSelf();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) videoItem.viewBoxWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) videoItem.viewBoxHeight;
    }

    /**
     * Only bitmap sprites are drawn, and x and y are scaled apart to stretch the view box over the
     * bounds; the library's drawer also paints each frame's vector shapes.
     */
    @Override
    public void draw(Canvas canvas) {
        if (videoItem.viewBoxWidth <= 0 || videoItem.viewBoxHeight <= 0) return;
        int save = canvas.save();
        canvas.translate(getBounds().left, getBounds().top);
        canvas.scale(getBounds().width() / videoItem.viewBoxWidth, getBounds().height() / videoItem.viewBoxHeight);
        for (SVGAVideoEntity.Sprite sprite : videoItem.sprites) {
            if (currentFrame >= sprite.frames.size() || sprite.imageKey == null) continue;
            SVGAVideoEntity.Frame f = sprite.frames.get(currentFrame);
            Bitmap bitmap = videoItem.images.get(sprite.imageKey);
            if (bitmap == null || f.alpha <= 0) continue;
            matrix.setValues(new float[]{f.a, f.c, f.tx, f.b, f.d, f.ty, 0, 0, 1});
            int s = canvas.save();
            canvas.concat(matrix);
            rect.set(f.x, f.y, f.x + f.width, f.y + f.height);
            paint.setAlpha((int) (f.alpha * 255));
            canvas.drawBitmap(bitmap, null, rect, paint);
            canvas.restoreToCount(s);
        }
        canvas.restoreToCount(save);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
