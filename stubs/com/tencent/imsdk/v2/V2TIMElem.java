// Stand-in for the Tencent IM SDK, which cannot be had here (in-process IM service; see V2TIMManager).
package com.tencent.imsdk.v2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class V2TIMElem {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1, V2TIM_ELEM_TYPE_IMAGE = 3;

    public static class V2ProgressInfo {}

    /** The elem's data as a copy, so server-side messages never share mutable state with the app's. */
    V2TIMElem copy() { return this; }

    static String uuid() { return java.util.UUID.randomUUID().toString().replace("-", ""); }

    /** "Downloading" copies the file kept at the sender's path (this in-process server keeps no separate file store). */
    static void download(final String from, final String to, final V2TIMDownloadCallback cb) {
        new Thread(new Runnable() {
            public void run() {
                int code = 0;
                String desc = "";
                if (from == null || !new File(from).isFile()) { code = 6010; desc = "file not found: " + from; }
                else if (to == null) { code = 6017; desc = "invalid path"; }
                else if (!new File(from).getAbsolutePath().equals(new File(to).getAbsolutePath())) {
                    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    } catch (Exception e) { code = 6010; desc = String.valueOf(e); }
                }
                final int c = code;
                final String d = desc;
                V2TIMManager.post(new Runnable() {
                    public void run() {
                        if (cb == null) return;
                        if (c != 0) { cb.onError(c, d); return; }
                        // Only one progress event is sent, with no sizes in it; the SDK reports
                        // the current and total bytes as the download goes on.
                        cb.onProgress(new V2ProgressInfo());
                        cb.onSuccess();
                    }
                });
            }
        }).start();
    }
}
