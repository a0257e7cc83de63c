package com.nordavik.mp3recorderlib;

import android.media.AudioFormat;

/** The PCM sample format the recorder reads, with their AudioFormat constant and sample size. */
public enum AudioEncoding {
    /**
     * Two bytes per sample: a 4096-byte buffer holds 2048 samples.
     */
    PCM_16BIT(AudioFormat.ENCODING_PCM_16BIT, 2);

    private final int audioFormat;
    private final int bytesPerSample;

    AudioEncoding(int audioFormat, int bytesPerSample) {
        this.audioFormat = audioFormat;
        this.bytesPerSample = bytesPerSample;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getBytesPerSample() {
        return bytesPerSample;
    }
}
