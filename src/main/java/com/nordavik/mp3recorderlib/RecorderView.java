/*
 * Press-and-hold record control: a vertical, centered layout with a timer text above a
 * MicSpinnerView. Touching the spinner starts recording; lifting the finger or dragging above its
 * top edge stops it. Each change toggles the spinner animation and timer and notifies the
 * RecordingListener if one is set. While recording, a background thread sends an empty message
 * every 100 ms, and the handler rewrites the elapsed time with DurationFormatter.
 */
package com.nordavik.mp3recorderlib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class RecorderView extends LinearLayout {

    private long startTime = 0;

    private MicSpinnerView ringView;
    private TextView        timerText;
    private RecordingListener recorder;


    private boolean recording;

    public RecorderView(Context context) {
        this(context, null);
    }

    private Handler uiHandler;
    private Runnable timerTask;

    private void initViews() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Built without a looper argument, so it binds to the thread running the constructor,
        // letting the timer thread update timerText through it.
        this.uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message content is ignored; each message recomputes elapsed time from startTime,
                // so 65000 ms shows 1′5".
                String s = DurationFormatter.formatDuration((int) (System.currentTimeMillis() - startTime));
                timerText.setText(s);
            }
        };
        this.timerTask = new Runnable() {
            @Override
            public void run() {
                // Exits within about 100 ms after stopRecording clears recording.
                while (recording) {
                    try {
                        uiHandler.sendEmptyMessage(0);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        this.timerText = new TextView(getContext());
        // Set timerText color to ARGB(255, 230, 85, 35)
        this.timerText.setTextColor(Color.argb(255, 230, 85, 35));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(this.timerText, params);

        this.ringView = new MicSpinnerView(getContext());
        addView(this.ringView, params);
        this.ringView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Y is relative to the spinner, so a negative value means the finger moved
                        // above its top edge.
                        if (event.getY() < 0){
                            stopRecording();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        stopRecording();
                        break;
                    // Other actions are not consumed.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    private void startRecording() {
        if (!recording) {
            recording = true;
            // Set before the timer thread starts, so the first tick shows 0".
            startTime = System.currentTimeMillis();
            ringView.startAnimation();
            timerText.setVisibility(VISIBLE);
            new Thread(timerTask).start();
            if (recorder != null) {
                recorder.onStart();
            }
        }
    }

    private void stopRecording() {
        if (!recording) {
            return;
        }
        // The guard above limits onStop to one call per recording, since both ACTION_MOVE and
        // ACTION_UP can reach here.
        recording = false;
        startTime = 0;
        ringView.stopAnimation();
        timerText.setVisibility(GONE);
        if (recorder != null) {
            recorder.onStop();
        }
    }

    /**
     * The one-argument constructor delegates here, so initViews runs for both.
     */
    public RecorderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setRecorderViewListener(RecordingListener recorder) {
        this.recorder = recorder;
    }

    public interface RecordingListener {
        void onStart();

        void onStop();
    }
}
