/*
 * Reads and writes app settings in the private "app_settings" SharedPreferences, which prefs()
 * opens on each call. getInstance exposes one shared instance. The setters store with apply, so
 * their writes reach disk in the background. prefs and KEY_LAST_VERSION are visible within the
 * package, so AppVersion and CertManager write to this same store.
 */
package welderex.hub;

import android.content.Context;
import android.content.SharedPreferences;

import com.welderex.framework.base.AppBaseApplication;

/**
 * The app's settings, kept in its SharedPreferences.
 */
public class AppSettings {
    static final String KEY_LAST_VERSION = "last_version";

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    /**
     * getSharedPreferences returns the same cached object for a given name within a process, so
     * opening it on each call costs little.
     */
    static SharedPreferences prefs() {
        return AppBaseApplication.Companion.instance()
                .getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    /**
     * The version code recorded by the AppVersion.check() before the last one (0 on a first run).
     */
    public int getLastVersion() {
        return prefs().getInt(KEY_LAST_VERSION, 0);
    }

    public void setStartTime(long time) {
        prefs().edit().putLong("start_time", time).apply();
    }

    public void setEndTime(long time) {
        prefs().edit().putLong("end_time", time).apply();
    }

    public void setExpInDayCount(int count) {
        prefs().edit().putInt("exp_in_day_count", count).apply();
    }

    public void setExpOutDayCount(int count) {
        prefs().edit().putInt("exp_out_day_count", count).apply();
    }
}
