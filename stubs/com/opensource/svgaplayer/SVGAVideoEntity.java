/*
 * Stand-in for com.opensource.svgaplayer.SVGAVideoEntity (SVGAPlayer-Android), which is not served:
 * a decoded SVGA movie: its view box, frame rate, frame count, bitmaps and bitmap sprites
 * (per-frame alpha, layout and transform). Vector shapes are not kept.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SVGAVideoEntity {

    static final class Frame {
        float alpha;
        float x, y, width, height;
        float a = 1, b, c, d = 1, tx, ty;
    }

    static final class Sprite {
        String imageKey;
        final List<Frame> frames = new ArrayList<>();
    }

    float viewBoxWidth;
    float viewBoxHeight;
    int fps = 20;
    int frames;
    final Map<String, Bitmap> images = new HashMap<>();
    final List<Sprite> sprites = new ArrayList<>();

    SVGAVideoEntity() {
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}
