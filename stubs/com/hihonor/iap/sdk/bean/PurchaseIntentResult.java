// Stand-in for the result of com.hihonor.iap.sdk.IapClient.createPurchaseIntent (Honor IAP SDK): its
// status opens the cashier. No stand-in status has a cashier to open, so starting it does nothing.
package com.hihonor.iap.sdk.bean;

import android.app.Activity;

public class PurchaseIntentResult {
    public static class Status {
        public void startResolutionForResult(Activity activity, int requestCode) {}
    }

    private final Status status;

    public PurchaseIntentResult(Status status) { this.status = status; }

    public Status getStatus() { return status; }
}
