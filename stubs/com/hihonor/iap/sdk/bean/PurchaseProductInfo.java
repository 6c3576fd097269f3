// Stand-in for com.hihonor.iap.sdk.bean.PurchaseProductInfo (Honor IAP SDK): a purchase as read by
// JsonUtil.parse from its JSON (keys are the field names). purchaseState -1 means "not set", 0 owned.
package com.hihonor.iap.sdk.bean;

public class PurchaseProductInfo {
    public static class Subscription {
        public int subscriptionState;
        public String cancelTime;
    }

    public String productId;
    public String productName;
    public int productType;
    public int purchaseState = -1;
    public boolean isSandbox;
    public String price;
    public String purchaseToken;
    public Subscription subscription;
}
