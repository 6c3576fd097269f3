// Stand-in for com.huawei.hms.jos.JosApps (HMS Core JOS): hands out the app-init and update clients.
package com.huawei.hms.jos;

import android.app.Activity;

public final class JosApps {
    private JosApps() {}

    public static JosAppsClient getJosAppsClient(Activity activity) { return new JosAppsClient(); }

    public static AppUpdateClient getAppUpdateClient(Activity activity) { return new AppUpdateClient(); }
}
