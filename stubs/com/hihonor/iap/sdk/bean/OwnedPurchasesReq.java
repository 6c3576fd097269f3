// Stand-in for com.hihonor.iap.sdk.bean.OwnedPurchasesReq (Honor IAP SDK).
package com.hihonor.iap.sdk.bean;

public class OwnedPurchasesReq {
    private int priceType;
    private String continueToken;

    public int getPriceType() { return priceType; }

    public void setPriceType(int priceType) { this.priceType = priceType; }

    public String getContinueToken() { return continueToken; }

    public void setContinueToken(String continueToken) { this.continueToken = continueToken; }
}
