package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. The application opens it at start; no table is read or written by
 * the code yet, so the schema is empty.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final String NAME = "app.db";
    /**
     * Raising this runs onUpgrade on existing installs. The onUpgrade here is empty, so nothing
     * migrates.
     */
    private static final int VERSION = 1;

    public DbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
