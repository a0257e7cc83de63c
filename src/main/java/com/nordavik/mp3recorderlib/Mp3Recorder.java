/*
 * Records 44100 Hz mono microphone audio on a single-thread executor and writes LameUtil's encoded
 * output to a file. start2 opens the output stream, sets recording and submits the task, which
 * builds the AudioRecord, starts capture, initialises the encoder, then reads, encodes, writes and
 * reports volume until stop clears recording. After the loop the task releases the recorder and
 * flushes the encoder into the stream.
 */
package com.nordavik.mp3recorderlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import com.nordavik.mp3recorderlib.utils.LameUtil;

import callback.VolumeCallback;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Mp3Recorder implements Recorder {
    private String tag;
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private static final AudioEncoding ENCODING = AudioEncoding.PCM_16BIT;
    private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int FRAME_SIZE = 160;
    private static final int BITRATE = 32;
    private static final int NUM_CHANNELS = 1;
    private static final int MP3_QUALITY = 7;
    private VolumeCallback volumeListener;
    private int bufferSize;
    private short[] pcmBuffer;
    private byte[] mp3Buffer;
    /**
     * Shared between the caller's thread and the worker: start2 sets it, stop clears it, and the
     * read loop checks it once per buffer, so stopping takes effect only after the current read
     * returns.
     */
    private boolean recording;

    private FileOutputStream outputStream;
    /**
     * Stamped by onResume and reset by stop; 0 means no capture since the last stop.
     */
    private long startTimeMillis;
    private Runnable recordTask;

    public Mp3Recorder() {
        this.tag = getClass().getSimpleName();
        this.recorder = null;
        this.executor = Executors.newSingleThreadExecutor();
        this.recordTask =  new Runnable() {
            @Override
            public void run() {
                // configureRecorder must create recorder before onResume starts it, and the
                // encoder is initialised before the first encode call.
                configureRecorder();
                onResume();
                initEncoder();
                while (recording) {
                    int read = recorder.read(pcmBuffer, 0, bufferSize);
                    if (read > 0) {
                        encodeAndWrite(pcmBuffer, read);
                        dispatchVolume(pcmBuffer, read);
                    }
                }
                // start2 waits on this task's future, so the next recording begins only after this
                // release and flush.
                recorder.release();
                recorder = null;
                finishEncoding();
            }
        };
        initHandlerThread();
    }

    /**
     * Reports the root-mean-square of the samples read, on the worker thread: samples 3 and -4
     * give (9 + 16) / 2 = 12.5 and a level of 3. Each square fits in an int, since 32768 squared
     * is 2^30.
     */
    private void dispatchVolume(short[] pcmBuffer, int read) {
        double sum = 0;
        for (int i = 0;i< read;i++){
            sum += (pcmBuffer[i] * pcmBuffer[i]);
        }
        if (read > 0) {
            int amplitude = (int) Math.sqrt(sum / read);
            if (volumeListener != null) {
                volumeListener.onVolumeChanged(amplitude);
            }
        }
    }

    /**
     * Runs after the read loop: writes the flushed bytes, then the finally closes the stream and
     * LameUtil even if that write throws.
     */
    private void finishEncoding() {
        final int written = LameUtil.flush(mp3Buffer);
        if (written > 0) {
            try {
                outputStream.write(mp3Buffer, 0, written);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                LameUtil.close();
            }
        }
    }

    private void configureRecorder() {
        // Rounds the minimum buffer up to whole 160-sample frames: 3584 bytes at 2 bytes per
        // sample is 1792 samples, 1792 % 160 = 32, so it grows to 1920 samples or 3840 bytes.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, ENCODING.getAudioFormat());
        int bytesPerSample = ENCODING.getBytesPerSample();
        int samplesTotal = bufferSize / bytesPerSample;
        int misaligned = samplesTotal % FRAME_SIZE;
        if (misaligned != 0) {
            bufferSize = (samplesTotal + (FRAME_SIZE - misaligned)) * bytesPerSample;
        }
        // For 3840 bytes this gives 7200 + 3840 * 2 * 1.25 = 16800 bytes.
        mp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
        recorder = new AudioRecord(AUDIO_SOURCE, SAMPLE_RATE, CHANNEL_CONFIG, ENCODING.getAudioFormat(), bufferSize);
        pcmBuffer = new short[bufferSize];
        // Callbacks are delivered on the looper of the thread the constructor starts, with a
        // notification requested every 160 frames.
        recorder.setRecordPositionUpdateListener(new AudioRecord.OnRecordPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioRecord arg0) {
            }

            @Override
            public void onPeriodicNotification(AudioRecord arg0) {
            }

        }, handler);
        recorder.setPositionNotificationPeriod(FRAME_SIZE);
    }

    /**
     * Runs from the constructor, so handler exists before any task calls configureRecorder; the
     * null check keeps it to one thread per instance.
     */
    private void initHandlerThread() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("converMp3Thread");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
    }

    private AudioRecord recorder;
    private Handler handler;
    private HandlerThread handlerThread;
    private Future encodeFuture;
    private ExecutorService executor;
    private void initEncoder() {
        LameUtil.init(SAMPLE_RATE, NUM_CHANNELS, SAMPLE_RATE, BITRATE, MP3_QUALITY);
    }

    /**
     * Passes the same buffer as both channel arguments, writes only on a positive byte count, and
     * returns the sample count rather than the encoded size.
     */
    private int encodeAndWrite(short[] buffer, int read) {
        int encoded = LameUtil.encode(buffer, buffer, read, mp3Buffer);
        if (encoded > 0) {
            try {
                outputStream.write(mp3Buffer, 0, encoded);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return read;
    }

    @Override
    public void start2(String filePath) {
        if (recording) {
            return;
        }
        // Let a previous task finish releasing and flushing before its stream is replaced.
        if (encodeFuture != null) {
            try {
                encodeFuture.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        // If the file cannot be opened, recording stays false and no task is submitted.
        try {
            outputStream = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        recording = true;
        if (encodeFuture == null || encodeFuture.isDone()) {
            encodeFuture = executor.submit(recordTask);
        }
    }

    @Override
    public void setVolumeListener(VolumeCallback callback) {
        this.volumeListener = callback;
    }

    @Override
    public void onPause() {
        recorder.stop();
    }

    @Override
    public void onResume() {
        // Called on the worker inside the record task, so elapsed time counts from when capture
        // starts.
        startTimeMillis = System.currentTimeMillis();
        recorder.startRecording();
    }

    // Stop recording and return elapsed milliseconds; -1 indicates no recording occurred.
    @Override
    public long stop() {
        recording = false;
        if (startTimeMillis == 0) {
            return -1;
        }
        long elapsed = System.currentTimeMillis() - startTimeMillis;
        startTimeMillis = 0;
        return elapsed;
    }
}
