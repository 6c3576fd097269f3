// Stand-in for com.hihonor.iap.sdk.bean.OwnedPurchasesResult (Honor IAP SDK): one page of owned
// purchases, each the PurchaseProductInfo JSON string; a non-empty token means more pages. The token
// is offered under both names the app reads (continueToken, continuationToken).
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> purchaseList;
    private final String continueToken;

    public OwnedPurchasesResult(List<String> purchaseList, String continueToken) {
        this.purchaseList = purchaseList;
        this.continueToken = continueToken;
    }

    public List<String> getPurchaseList() { return purchaseList; }

    public String getContinueToken() { return continueToken; }

    public String getContinuationToken() { return continueToken; }
}
