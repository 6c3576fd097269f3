package welderex.hub;

import android.content.Context;

import java.io.File;

import com.welderex.framework.base.AppBaseApplication;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The memo database (memo.db in the app's database folder).
 */
public class MemoDatabase {
    private static final String TAG = "MemoDatabase";

    /**
     * The memo table as first created; DigitizeTool.deleteInvalidFile adds its data and type
     * columns.
     */
    static final String SCHEMA = "CREATE TABLE IF NOT EXISTS memo_detail ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT, wid TEXT)";

    private static SQLiteDatabase database;
    private static File databaseFile;

    /**
     * The open memo database, created with its schema when missing; null when it cannot be opened.
     */
    public static synchronized SQLiteDatabase getDatabase() {
        Context context = AppBaseApplication.Companion.instance();
        File file = context.getDatabasePath("memo.db");
        if (database != null && database.isOpen() && file.equals(databaseFile)) {
            return database;
        }
        try {
            SQLiteDatabase.loadLibs(context);
            file.getParentFile().mkdirs();
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, "",
                    (SQLiteDatabase.CursorFactory) null);
            db.execSQL(SCHEMA);
            database = db;
            databaseFile = file;
            return db;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
    }
}
