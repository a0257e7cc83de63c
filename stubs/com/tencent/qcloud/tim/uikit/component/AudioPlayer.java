// Stand-in for TUIKit: records voice messages (MediaRecorder, AAC) and plays them (MediaPlayer).
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;

import java.io.File;

public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public interface Callback {
        void onCompletion(Boolean success);
    }

    private MediaRecorder recorder;
    private MediaPlayer player;
    private Callback recordCallback;
    private String recordPath;
    private long recordStart;
    private int duration;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    public void startRecord(Callback callback) {
        recordCallback = callback;
        try {
            File dir = new File(System.getProperty("java.io.tmpdir"), "tuikit_record");
            if (com.tencent.qcloud.tim.uikit.TUIKit.getAppContext() != null) {
                dir = new File(com.tencent.qcloud.tim.uikit.TUIKit.getAppContext().getCacheDir(), "record");
            }
            dir.mkdirs();
            recordPath = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
        } catch (Exception e) {
            TUIKitLog.w(TAG, "startRecord failed: " + e);
            releaseRecorder();
            finishRecord(false);
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        boolean ok = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            ok = false;
        }
        duration = (int) (System.currentTimeMillis() - recordStart);
        releaseRecorder();
        finishRecord(ok);
    }

    public void startPlay(String filePath, Callback callback) {
        stopPlay();
        try {
            player = new MediaPlayer();
            player.setDataSource(filePath);
            player.setOnCompletionListener(mp -> {
                stopPlay();
                if (callback != null) {
                    callback.onCompletion(true);
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            TUIKitLog.w(TAG, "startPlay failed: " + e);
            stopPlay();
            if (callback != null) {
                callback.onCompletion(false);
            }
        }
    }

    public void stopPlay() {
        if (player != null) {
            try {
                player.stop();
                player.release();
            } catch (Exception ignored) {
            }
            player = null;
        }
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public String getPath() {
        return recordPath;
    }

    /** Length of the last recording in milliseconds. */
    public int getDuration() {
        return duration;
    }

    private void finishRecord(boolean ok) {
        if (recordCallback != null) {
            recordCallback.onCompletion(ok);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            try {
                recorder.release();
            } catch (Exception ignored) {
            }
            recorder = null;
        }
    }
}
