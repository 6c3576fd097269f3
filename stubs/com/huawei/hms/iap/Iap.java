// Stand-in for com.huawei.hms.iap.Iap (HMS IAP): hands out the IAP client.
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {}

    public static IapClient getIapClient(Activity activity) { return new IapClient(); }
}
