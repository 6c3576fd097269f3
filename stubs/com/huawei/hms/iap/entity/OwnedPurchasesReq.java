// Stand-in for com.huawei.hms.iap.entity.OwnedPurchasesReq (HMS IAP).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    private int priceType;
    private String continuationToken;

    public int getPriceType() { return priceType; }

    public void setPriceType(int priceType) { this.priceType = priceType; }

    public String getContinuationToken() { return continuationToken; }

    public void setContinuationToken(String continuationToken) { this.continuationToken = continuationToken; }
}
