// Stand-in for com.huawei.hms.support.api.client.Status (HMS Core): a result code and message. No
// stand-in status carries a resolution (there is no HMS screen to open), so starting one does nothing.
package com.huawei.hms.support.api.client;

import android.app.Activity;

public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() { return statusCode; }

    public String getStatusMessage() { return statusMessage; }

    public void startResolutionForResult(Activity activity, int requestCode) {}
}
