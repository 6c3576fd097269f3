// Stand-in for com.hihonor.iap.sdk.bean.ConsumeReq (Honor IAP SDK): which purchase to consume.
package com.hihonor.iap.sdk.bean;

public class ConsumeReq {
    private String purchaseToken;

    public String getPurchaseToken() { return purchaseToken; }

    public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }
}
