// Stand-in for com.huawei.hms.support.hwid.HuaweiIdAuthManager (HMS Account Kit): no HUAWEI ID is
// signed in here, so there is no extra account info (null).
package com.huawei.hms.support.hwid;

import android.content.Context;

public final class HuaweiIdAuthManager {
    private HuaweiIdAuthManager() {}

    public static Object getExtraInfo(Context context) { return null; }
}
