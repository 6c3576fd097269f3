package welderex.hub;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;

public class DbUtils {

    /**
     * Whether table has the column, from PRAGMA table_info (a pragma takes no bound table name,
     * so the name is quoted as an identifier).
     */
    public static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table.replace("\"", "\"\"") + "\")",
                (String[]) null);
        try {
            int name = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                if (column.equalsIgnoreCase(cursor.getString(name))) {
                    return true;
                }
            }
            return false;
        } finally {
            cursor.close();
        }
    }
}
