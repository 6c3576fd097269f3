// Stand-in for com.hihonor.iap.sdk.IapClient (Honor IAP SDK). No Honor cashier runs here, so nothing
// is ever paid: the environment is ready, owned-purchase queries come back empty, and every purchase
// intent ends cancelled (60000). Only a test may give owned purchases (setOwnedPurchases); consuming
// one removes it. A paid cashier result can only come from the Intent a test hands to IapUtil.
package com.hihonor.iap.sdk;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.PurchaseIntentReq;
import com.hihonor.iap.sdk.bean.PurchaseIntentResult;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    private static final List<String> ownedPurchases = new ArrayList<>();

    /** For tests only: the PurchaseProductInfo JSON strings that obtainOwnedPurchases answers. */
    public static void setOwnedPurchases(List<String> purchaseProductInfo) {
        ownedPurchases.clear();
        ownedPurchases.addAll(purchaseProductInfo);
    }

    public Task<Void> checkEnvReady() { return new Task<>(null, null); }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return new Task<>(new OwnedPurchasesResult(new ArrayList<>(ownedPurchases), null), null);
    }

    public Task<Void> consumeProduct(ConsumeReq req) {
        ownedPurchases.removeIf(json -> {
            PurchaseProductInfo info = JsonUtil.parse(json, PurchaseProductInfo.class);
            return info != null && info.purchaseToken != null && info.purchaseToken.equals(req.getPurchaseToken());
        });
        return new Task<>(null, null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return new Task<>(null, new ApiException(60000, "purchase cancelled"));
    }
}
