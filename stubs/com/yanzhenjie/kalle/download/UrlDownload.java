/*
 * Stand-in for com.yanzhenjie.kalle.download.UrlDownload (Kalle HTTP client), which is not served: a
 * GET of a URL into directory/fileName on a worker thread, with its progress and outcome on the main
 * thread.
 */
package com.yanzhenjie.kalle.download;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.kalle.Canceller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL with a plain HttpURLConnection GET on a daemon thread into directory/fileName,
 * or "download" when no name is set. It posts onStart, then progress, then onFinish or
 * onException, and finally onEnd, all to the main looper. A non-2xx status, a missing directory or
 * any I/O error deletes the partial file and reports the exception.
 */
public class UrlDownload {

    private UrlDownload() {
    }

    public static Api newApi(String url) {
        return new Api(url);
    }

    public static class Api {
        private final String url;
        private String directory;
        private String fileName;
        private Download.ProgressBar progressBar;

        Api(String url) {
            this.url = url;
        }

        public Api directory(String directory) {
            this.directory = directory;
            return this;
        }

        public Api fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Api onProgress(Download.ProgressBar progressBar) {
            this.progressBar = progressBar;
            return this;
        }

        /** Starts the download; the callback hears of it on the main thread. */
        public Canceller perform(final Callback callback) {
            final Job job = new Job(this, callback);
            Thread worker = new Thread(job, "Kalle-Download");
            worker.setDaemon(true);
            worker.start();
            return job;
        }
    }

    private static final class Job implements Runnable, Canceller {
        private final Api api;
        private final Callback callback;
        private final Handler main = new Handler(Looper.getMainLooper());

        Job(Api api, Callback callback) {
            this.api = api;
            this.callback = callback;
        }

        @Override
        public void run() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onStart();
                }
            });
            File target = null;
            try {
                if (api.directory == null) throw new IOException("no download directory");
                File dir = new File(api.directory);
                if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
                String name = api.fileName != null ? api.fileName : "download";
                target = new File(dir, name);
                HttpURLConnection connection = (HttpURLConnection) new URL(api.url).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                try {
                    int code = connection.getResponseCode();
                    if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + api.url);
                    long total = connection.getContentLengthLong();
                    long started = System.currentTimeMillis();
                    long written = 0;
                    int lastProgress = -1;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            written += n;
                            int progress = total > 0 ? (int) (written * 100 / total) : 0;
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                long ms = Math.max(1, System.currentTimeMillis() - started);
                                progress(progress, written, written * 1000 / ms);
                            }
                        }
                    }
                    if (lastProgress != 100) progress(100, written, written * 1000 / Math.max(1, System.currentTimeMillis() - started));
                } finally {
                    connection.disconnect();
                }
                finish(target.getAbsolutePath(), null);
            } catch (Exception e) {
                if (target != null) target.delete();
                finish(null, e);
            }
        }

        private void progress(final int progress, final long bytes, final long speed) {
            if (api.progressBar == null) return;
            post(new Runnable() {
                @Override
                public void run() {
                    api.progressBar.onProgress(progress, bytes, speed);
                }
            });
        }

        private void finish(final String path, final Exception error) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) return;
                    if (error != null) callback.onException(error);
                    else callback.onFinish(path);
                    callback.onEnd();
                }
            });
        }

        private void post(Runnable r) {
            main.post(r);
        }
    }
}
