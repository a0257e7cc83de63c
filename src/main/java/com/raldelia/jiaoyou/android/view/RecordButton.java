/*
 * Press-and-hold voice recorder: the touch handler starts a MediaRecorder on press, watches the
 * finger while it moves, and ends the recording on release or on gesture cancel. startRecording
 * writes AAC audio in an MPEG-4 container to a cache file and sets startTime. finishRecording
 * stops and releases the recorder, then either deletes the file or passes its path and whole
 * seconds to the listener. The recorder field is set only while a recording runs; finishRecording
 * returns early when it is null, so a release after a failed start does nothing.
 */
package com.raldelia.jiaoyou.android.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.raldelia.jiaoyou.android.base.utils.LogUtils;

import java.io.File;

/**
 * Hold to record a voice message, release to send it; sliding up and away before releasing
 * cancels. A recording shorter than one second is dropped. The listener gets the file and its
 * length in seconds.
 */
public class RecordButton extends Button {

    public interface OnRecordFinishedListener {
        void onRecordFinished(String filePath, int recordTime);
    }

    private static final int MIN_MILLIS = 1000;
    /**
     * Passed to setMaxDuration, and also caps the reported length, so a longer hold still reports
     * 60 seconds.
     */
    private static final int MAX_MILLIS = 60 * 1000;

    private OnRecordFinishedListener listener;
    /**
     * Non-null only from a successful startRecording until finishRecording or the failure path
     * releases it.
     */
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    /**
     * The press position in view coordinates; each move is measured against it.
     */
    private float downY;
    /**
     * Recomputed on every move, so sliding back down before releasing turns the cancel off again.
     */
    private boolean canceling;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setText("按住 说话");
    }

    public void setOnFinishedRecordListener(OnRecordFinishedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                canceling = false;
                startRecording();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: height 100, press at y=150, finger at y=30 gives 150-30=120 > 100, so
                // canceling. Above the view, y is negative, which still counts as distance.
                canceling = downY - event.getY() > getHeight();
                setText(canceling ? "松开手指 取消发送" : "松开 结束");
                return true;
            case MotionEvent.ACTION_UP:
                finishRecording(!canceling);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never sends, whatever the last move decided.
                finishRecording(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecording() {
        // Falls back to the internal cache when external storage gives no cache directory.
        File dir = getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir();
        // The millisecond timestamp gives each recording its own file name.
        filePath = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        try {
            // MediaRecorder needs this order: source, then format, then encoder and output, then
            // prepare, then start. A different order throws IllegalStateException, which lands in
            // the catch.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setMaxDuration(MAX_MILLIS);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            // Taken only after start succeeds, so the measured length covers real recording time.
            startTime = System.currentTimeMillis();
            setText("松开 结束");
        } catch (Exception e) {
            LogUtils.printLog("RecordButton: " + e.getMessage());
            // Leaves recorder null, so the following release returns early and does not try to
            // stop it.
            releaseRecorder();
            Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
        }
    }

    private void finishRecording(boolean send) {
        // The label is reset even when no recording is running.
        setText("按住 说话");
        if (recorder == null) {
            return;
        }
        // Measured before stop, so the time that stop and release take is not counted.
        long millis = System.currentTimeMillis() - startTime;
        boolean recorded = true;
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example on a
            // very quick release; that recording is then treated as failed.
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        releaseRecorder();
        if (!send || !recorded || millis < MIN_MILLIS) {
            new File(filePath).delete();
            // The message shows only when the user meant to send. A cancelled short recording, or
            // a failed stop of one a second or longer, is dropped silently.
            if (send && millis < MIN_MILLIS) {
                Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (listener != null) {
            // The cast applies to the min, then integer division drops the fraction. For example
            // 2500 ms gives 2, and 75000 ms is capped to 60000 and gives 60.
            listener.onRecordFinished(filePath, (int) Math.min(millis, MAX_MILLIS) / 1000);
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
