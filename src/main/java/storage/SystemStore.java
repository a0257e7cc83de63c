package storage;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a store kept in two places: the system property of that name, or else the file
 * .SystemConfig/&lt;name&gt; on external storage (the places ConfigStore.updateStore clears).
 */
public final class SystemStore {
    private SystemStore() {
    }

    /** The stored text, or null when neither place holds it. */
    public static String read(String name) {
        String value = System.getProperty(name);
        // An empty property counts as absent, and the file is tried next.
        if (value != null && !value.isEmpty()) {
            return value;
        }
        // Without mounted storage, the file is never looked up.
        if (!ExternalStorage.isAvailable()) {
            return null;
        }
        File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig" + File.separator + name);
        // A missing path or a directory both give null.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // Bytes that are not valid UTF-8 are replaced rather than rejected.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // A read error gives null, the same as an absent value.
            return null;
        }
    }
}
