// Stand-in for com.huawei.hms.iap.entity.OwnedPurchasesResult (HMS IAP): one page of owned purchases
// (InAppPurchaseData JSON strings); a non-empty continuationToken means more pages.
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> inAppPurchaseDataList;
    private final String continuationToken;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList, String continuationToken) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
        this.continuationToken = continuationToken;
    }

    public List<String> getInAppPurchaseDataList() { return inAppPurchaseDataList; }

    public String getContinuationToken() { return continuationToken; }
}
