package videoutil;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.raldelia.jiaoyou.android.base.AppConfig;

import java.util.HashMap;

/**
 * The first frame of a video, from a url (a path relative to the backend gets its address) or a
 * local file. Slow: call it off the UI thread. Returns null when the video can't be read.
 */
public class VideoThumbnailUtils {

    public static Bitmap getVideoThumbnail(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // This prefix also matches "https".
            if (url.startsWith("http")) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else if (url.startsWith("/") && !new java.io.File(url).exists()) {
                retriever.setDataSource(AppConfig.BASE_URL + url, new HashMap<String, String>());
            } else {
                retriever.setDataSource(url);
            }
            return retriever.getFrameAtTime();
        } catch (Exception e) {
            return null;
        } finally {
            // Release runs on every path. Any exception it throws is ignored so the result or null
            // still returns.
            try {
                retriever.release();
            } catch (Exception e) {
                // already released
            }
        }
    }
}
