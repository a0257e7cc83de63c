/*
 * Writes messages to the Android log under the tag aliyunLog at error priority, cutting long text
 * into pieces of at most MSG_CHUNK_SIZE characters so it appears as several consecutive entries.
 * logChunked builds the piece list with splitMessage and then emits each piece in order.
 */
package com.aliyun.identity.platform.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LogPrinter {
    private static String TAG = "aliyunLog";
    private static final int MSG_CHUNK_SIZE = 1000;

    public static void logDebug(final String message) {
    }


    public static void logInfo(final String message) {
    }


    public static void logWarn(final String message) {
    }

    /**
     * message must be non-null; an empty message produces no log lines because the split loop
     * never runs.
     */
    public static void logChunked(final String message) {
        List<String> messages = splitMessage(message);
        for (String msg: messages) {
            Log.e(TAG, msg);
        }
	}

    // Splits the message into pieces of at most MSG_CHUNK_SIZE characters
    private static List<String> splitMessage(final String message) {
        List<String> list = new ArrayList<String>();
        int idx = 0;
        int length = message.length();

        while (idx < length) {
            // The last piece takes whatever remains: a 2500-character message gives pieces of
            // 1000, 1000 and 500.
            int count = idx + MSG_CHUNK_SIZE > length ? length - idx : MSG_CHUNK_SIZE;
            String msg = message.substring(idx, idx+count);
            idx += count;

            if (!TextUtils.isEmpty(msg)) {
                list.add(msg);
            }
        }
        return list;
    }
}
