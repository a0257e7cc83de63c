/*
 * Part of the update-dialog library com.ellero.appupdate, whose rest is not in the tree: written from what
 * widget/UpdateDialog (and, for UpdateBuilder, activity/AboutAppActivity) call.
 */
package com.ellero.appupdate.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A blurred copy of a view, used as the background of the download-failed notice.
 */
public class BlurUtils {

    /**
     * Half-width of the box on the 1/8 copy: an inner pixel averages 9x9 = 81 neighbours.
     */
    private static final int RADIUS = 4;

    private BlurUtils() {
    }

    /** What the view shows, as a bitmap (1x1 when it has no size yet). */
    public static Bitmap getViewBitmap(View view) {
        // getWidth() is 0 before layout and createBitmap rejects 0, so the bitmap is at least 1x1
        // and stays transparent.
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if (view.getWidth() > 0 && view.getHeight() > 0) view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bitmap box-blurred and scaled to width x height. */
    public static Bitmap blurBitmap(Context context, Bitmap source, int width, int height) {
        // Same 1-pixel floor; for example 1080x600 is blurred at 135x75 and then scaled back.
        int w = Math.max(1, width);
        int h = Math.max(1, height);
        // Blurs a small copy, which is cheaper and blurs more once scaled up.
        int sw = Math.max(1, w / 8);
        int sh = Math.max(1, h / 8);
        Bitmap small = Bitmap.createScaledBitmap(source, sw, sh, true);
        int[] px = new int[sw * sh];
        small.getPixels(px, 0, sw, 0, 0, sw, sh);
        int[] out = new int[px.length];
        for (int y = 0; y < sh; y++) {
            for (int x = 0; x < sw; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    int yy = y + dy;
                    // Neighbours outside the image are skipped and n counts only those used, so n
                    // is never 0 and a corner averages 5x5 = 25 pixels.
                    if (yy < 0 || yy >= sh) continue;
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        int xx = x + dx;
                        if (xx < 0 || xx >= sw) continue;
                        int c = px[yy * sw + xx];
                        // The unsigned shift keeps alpha as 0..255; a signed shift would make
                        // alpha 255 come out as -1.
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                // Each averaged channel stays within 0..255, so the four shifted values never
                // overlap.
                out[y * sw + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        blurred.setPixels(out, 0, sw, 0, 0, sw, sh);
        return Bitmap.createScaledBitmap(blurred, w, h, true);
    }
}
