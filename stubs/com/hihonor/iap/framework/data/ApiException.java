// Stand-in for com.hihonor.iap.framework.data.ApiException (Honor IAP SDK): a failed call's code.
package com.hihonor.iap.framework.data;

public class ApiException extends Exception {
    public final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
