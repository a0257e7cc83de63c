package com.raldelia.jiaoyou.android.view;

import android.content.Context;
import android.media.MediaPlayer;

import com.raldelia.jiaoyou.android.base.utils.LogUtils;

/**
 * Plays one voice message at a time from a local file.
 */
public class AudioPlayer {
    /**
     * The one player shared by all callers. It is only touched inside the synchronized static
     * methods, so the class lock guards it.
     */
    private static MediaPlayer player;

    private AudioPlayer() {
    }

    /**
     * Stops what is playing and plays the file at path; the listener is told when it ends. A file
     * that cannot be played is logged and the listener is told at once.
     */
    public static synchronized void play(Context context, String path, MediaPlayer.OnCompletionListener listener) {
        // Only one clip plays at a time, so the previous player is stopped and freed before a new
        // one is made.
        stopAll();
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The player is stored before setup so that release() can free it when setDataSource or
        // prepare throws.
        player = mediaPlayer;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtils.printLog("AudioPlayer: " + e.getMessage());
            release();
            if (listener != null) {
                // By now the player is released, so the listener must not call into the object it
                // receives.
                listener.onCompletion(mediaPlayer);
            }
        }
    }

    /** Stops and frees the playing clip, if any. */
    public static synchronized void stopAll() {
        if (player != null) {
            try {
                // isPlaying throws IllegalStateException in some player states. It is caught so
                // release still runs.
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                LogUtils.printLog("AudioPlayer: " + e.getMessage());
            }
        }
        release();
    }

    /** Frees the player (after a clip ends). */
    public static synchronized void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
