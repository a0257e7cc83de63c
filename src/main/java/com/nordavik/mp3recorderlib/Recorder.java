/*
 * Recording contract implemented by Mp3Recorder, which writes to the path given to start2.
 */
package com.nordavik.mp3recorderlib;

import callback.VolumeCallback;

public interface Recorder {
    void start2(String path);
    void setVolumeListener(VolumeCallback callback);
    void onPause();
    void onResume();
    long stop();
}
