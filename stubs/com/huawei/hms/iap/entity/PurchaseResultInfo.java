// Stand-in for com.huawei.hms.iap.entity.PurchaseResultInfo (HMS IAP): the cashier's answer.
package com.huawei.hms.iap.entity;

/**
 * Carries no signature, unlike HMS IAP's getInAppDataSignature.
 */
public class PurchaseResultInfo {
    private final int returnCode;
    private final String inAppPurchaseData;

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData) {
        this.returnCode = returnCode;
        this.inAppPurchaseData = inAppPurchaseData;
    }

    public int getReturnCode() { return returnCode; }

    public String getInAppPurchaseData() { return inAppPurchaseData; }
}
