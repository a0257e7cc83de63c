/*
 * Turns a millisecond count into a compact duration string with no zero padding, after truncating
 * to whole seconds: 45500 gives 45", 125000 gives 2′5", and 3725000 gives 1h2′5". Hours appear
 * only from 60 minutes up.
 */
package com.nordavik.mp3recorderlib;

import android.annotation.SuppressLint;

class DurationFormatter {
    @SuppressLint("DefaultLocale")
    public static String formatDuration(int durationMillis) {
        int totalSeconds = durationMillis / 1000; // 截断到秒
        int minutes = totalSeconds / 60;          // 分钟
        if (minutes >= 60) {                      // 需要显示小时
            int hours = minutes / 60;             // 小时
            minutes %= 60;                       // 剩余分钟
            return String.format("%dh%d′%d\"", hours, minutes, totalSeconds % 60);
        }
        int seconds = totalSeconds % 60; // 秒数
        if (minutes > 0) {               // 至少1分钟的情况
            return String.format("%d′%d\"", minutes, seconds);
        } else {                         // 小于1分钟的情况
            return String.format("%d\"", seconds);
        }
    }
}
