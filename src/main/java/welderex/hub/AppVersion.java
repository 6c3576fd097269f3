/*
 * Records the installed version code on each call to check, and keeps the code recorded before it
 * as the last version that AppSettings reads.
 */
package welderex.hub;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.welderex.framework.base.AppBaseApplication;

public class AppVersion {
    private static final String KEY_VERSION = "version";

    /**
     * Records the installed version code; the one recorded before becomes
     * AppSettings.getLastVersion() (0 when nothing was recorded yet).
     */
    public static void check() {
        Context context = AppBaseApplication.Companion.instance();
        int installed;
        try {
            installed = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A package that cannot be found is recorded as version 0.
            installed = 0;
        }
        // The old value is read before apply queues the new one. With 12 stored and 13 installed,
        // last_version becomes 12 and version becomes 13.
        SharedPreferences prefs = AppSettings.prefs();
        prefs.edit()
                .putInt(AppSettings.KEY_LAST_VERSION, prefs.getInt(KEY_VERSION, 0))
                .putInt(KEY_VERSION, installed)
                .apply();
    }
}
