package welderex.hub;

import android.content.SharedPreferences;

/**
 * Checks the serial numbers of server results: each kind's sn must be positive and newer than the
 * last one accepted for that kind, so a result cannot be replayed. Accepted numbers are kept.
 */
public class SnValidator {
    private static final SnValidator INSTANCE = new SnValidator();

    public static SnValidator getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isValidSn(long sn, int kind) {
        if (sn <= 0) {
            return false;
        }
        SharedPreferences prefs = AppSettings.prefs();
        String key = "last_sn_" + kind;
        if (sn <= prefs.getLong(key, 0L)) {
            return false;
        }
        prefs.edit().putLong(key, sn).apply();
        return true;
    }
}
