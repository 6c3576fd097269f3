// Stand-in for com.hihonor.iap.sdk.Iap (Honor IAP SDK): hands out the IAP client.
package com.hihonor.iap.sdk;

import android.app.Activity;

public final class Iap {
    private Iap() {}

    public static IapClient getIapClient(Activity activity) { return new IapClient(); }
}
