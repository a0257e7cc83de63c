package storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** String values in a named SharedPreferences file. */
public final class PrefsStore {
    private PrefsStore() {
    }

    /** Writes every entry of values into the preferences file name; other entries stay. */
    public static void putStrings(Context context, String name, Map<String, String> values) {
        // MODE_PRIVATE keeps the file readable by this app only.
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> e : values.entrySet()) {
            // A null value removes the key instead of storing one.
            editor.putString(e.getKey(), e.getValue());
        }
        // apply writes to disk in the background. getString sees the new values at once.
        editor.apply();
    }

    public static String getString(Context context, String name, String key, String defValue) {
        // Returns defValue when the key is absent.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }
}
