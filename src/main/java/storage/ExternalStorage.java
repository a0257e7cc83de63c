package storage;

import android.os.Environment;

/** Whether shared external storage is mounted and writable. */
public final class ExternalStorage {
    private ExternalStorage() {
    }

    public static boolean isAvailable() {
        try {
            // Read-only media reports a different state, so it counts as unavailable.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable t) {
            // Any failure here counts as unavailable.
            return false;
        }
    }
}
