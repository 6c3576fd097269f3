// Stand-in for com.hihonor.iap.sdk.bean.PurchaseResultInfo (Honor IAP SDK): the cashier's answer.
package com.hihonor.iap.sdk.bean;

public class PurchaseResultInfo {
    private final String purchaseProductInfo;

    public PurchaseResultInfo(String purchaseProductInfo) { this.purchaseProductInfo = purchaseProductInfo; }

    public String getPurchaseProductInfo() { return purchaseProductInfo; }
}
