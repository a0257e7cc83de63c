/*
 * Stand-in for com.opensource.svgaplayer.SVGACallback (SVGAPlayer-Android), which is not served.
 */
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    /** The animation played all its loops. */
    void onFinished();

    /** One loop ended and the next begins. */
    void onRepeat();

    /** A frame was shown; percentage runs from 0 to 1 over one loop. */
    void onStep(int frame, double percentage);
}
