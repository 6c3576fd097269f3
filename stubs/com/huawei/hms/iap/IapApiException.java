// Stand-in for com.huawei.hms.iap.IapApiException (HMS IAP): the failure of an IAP task and its status.
package com.huawei.hms.iap;

import com.huawei.hms.support.api.client.Status;

public class IapApiException extends Exception {
    private final Status status;

    public IapApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        this.status = status;
    }

    public Status getStatus() { return status; }

    public int getStatusCode() { return status.getStatusCode(); }
}
