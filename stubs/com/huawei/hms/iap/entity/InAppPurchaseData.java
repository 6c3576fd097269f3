// Stand-in for com.huawei.hms.iap.entity.InAppPurchaseData (HMS IAP): parses the purchase JSON it is
// given (bad or null JSON throws JSONException). purchaseState -1 means "not set", 0 purchased.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only these six keys are read here; the HMS class also parses and exposes others, such as the
 * purchase token and the order id.
 */
public class InAppPurchaseData {
    private final String productId;
    private final String productName;
    private final int purchaseState;
    private final long price;
    private final long renewPrice;
    private final long expirationDate;

    public InAppPurchaseData(String inAppPurchaseData) throws JSONException {
        if (inAppPurchaseData == null) throw new JSONException("no purchase data");
        JSONObject json = new JSONObject(inAppPurchaseData);
        productId = json.optString("productId");
        productName = json.optString("productName");
        purchaseState = json.optInt("purchaseState", -1);
        price = json.optLong("price");
        renewPrice = json.optLong("renewPrice");
        expirationDate = json.optLong("expirationDate");
    }

    public String getProductId() { return productId; }

    public String getProductName() { return productName; }

    public int getPurchaseState() { return purchaseState; }

    public long getPrice() { return price; }

    public long getRenewPrice() { return renewPrice; }

    public long getExpirationDate() { return expirationDate; }
}
