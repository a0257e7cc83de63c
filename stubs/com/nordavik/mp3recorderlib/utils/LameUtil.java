// Stand-in for the mp3 recorder library's LameUtil, the JNI binding of the native LAME MP3 encoder.
// The native library cannot be had here, so nothing is encoded: encode and flush write no bytes
// (return 0), and Mp3Recorder's output file stays empty.
package com.nordavik.mp3recorderlib.utils;

public class LameUtil {
    private LameUtil() {
    }

    public static void init(int inSampleRate, int inChannels, int outSampleRate, int outBitrate, int quality) {
    }

    /** Bytes of MP3 written into mp3buf: always 0 here. */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        return 0;
    }

    /** Bytes of MP3 written into mp3buf: always 0 here. */
    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
    }
}
