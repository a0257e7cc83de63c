/*
 * Stand-in for com.opensource.svgaplayer.SVGAParser (SVGAPlayer-Android, a Kotlin library that is not
 * served). Decodes an SVGA file from the app's assets or from a URL on a worker thread and hands the
 * SVGAVideoEntity (or the failure) to the callback on the main thread. The Kotlin companion is kept as
 * the static field Companion, so Java calls it as SVGAParser.Companion.shareParser().
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final class Companion {
        private static final SVGAParser SHARED = new SVGAParser(null);

        private Companion() {
        }

        public SVGAParser shareParser() {
            return SHARED;
        }
    }

    public static final Companion Companion = new Companion();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Context context;

    public SVGAParser(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Gives the shared parser a context (needed for decodeFromAssets). */
    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        final Context ctx = context;
        run(new Source() {
            @Override
            public byte[] read() throws Exception {
                if (ctx == null) throw new IllegalStateException("SVGAParser has no context: call init(context)");
                try (InputStream in = ctx.getAssets().open(name)) {
                    return SVGAMovieReader.readAll(in);
                }
            }
        }, callback);
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        run(new Source() {
            @Override
            public byte[] read() throws Exception {
                URLConnection connection = url.openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                try (InputStream in = connection.getInputStream()) {
                    return SVGAMovieReader.readAll(in);
                } finally {
                    if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
                }
            }
        }, callback);
    }

    private interface Source {
        byte[] read() throws Exception;
    }

    /**
     * Each call starts a new daemon thread and keeps nothing afterwards, so the same asset or URL
     * is read and decoded again every time; the library runs decodes on a shared thread pool and
     * can cache downloaded files.
     */
    private static void run(final Source source, final ParseCompletion callback) {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                SVGAVideoEntity entity = null;
                try {
                    entity = SVGAMovieReader.parse(source.read());
                } catch (Throwable e) {
                    android.util.Log.w("SVGAParser", "decode failed: " + e);
                }
                final SVGAVideoEntity result = entity;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (result != null) callback.onComplete(result);
                        else callback.onError();
                    }
                });
            }
        }, "SVGAParser");
        worker.setDaemon(true);
        worker.start();
    }
}
