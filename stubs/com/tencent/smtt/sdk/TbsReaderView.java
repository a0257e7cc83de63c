// Stand-in for the Tencent X5 core's TbsReaderView (in-app document reader). Without the X5 core
// only plain-text files can be shown: preOpen accepts text extensions, and openFile shows the file
// named by the bundle's "filePath" in a scrolling TextView.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private static final List<String> TEXT_TYPES = Arrays.asList("txt", "log", "json", "xml", "csv", "md");
    /** Longest text read from a file, in bytes. */
    private static final int MAX_BYTES = 1024 * 1024;

    private final TextView textView;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        ScrollView scroll = new ScrollView(context);
        textView = new TextView(context);
        scroll.addView(textView);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** True when the file type (its extension, e.g. "txt") can be shown here. */
    public boolean preOpen(String fileType, boolean download) {
        return fileType != null && TEXT_TYPES.contains(fileType.toLowerCase());
    }

    public void openFile(Bundle bundle) {
        String path = bundle == null ? null : bundle.getString("filePath");
        if (path == null) {
            return;
        }
        try (InputStream in = new FileInputStream(new File(path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0 && out.size() < MAX_BYTES) {
                out.write(buf, 0, n);
            }
            textView.setText(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            textView.setText("");
        }
    }

    /**
     * Does nothing in this stub; X5's TbsReaderView closes the open document and frees the reader
     * here.
     */
    public void onStop() {
    }
}
