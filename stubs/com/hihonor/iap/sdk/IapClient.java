// Stand-in for com.hihonor.iap.sdk.IapClient (Honor IAP SDK). No Honor cashier runs here, so nothing
// is ever paid: the environment is ready, owned-purchase queries come back empty, and every purchase
// intent ends cancelled (60000). Only a test may give owned purchases (setOwnedPurchases, one list per
// page; the continue token names the next page); consuming one removes it. A paid cashier result can
// only come from the Intent a test hands to IapUtil.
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
    private static final List<List<String>> ownedPages = new ArrayList<>();

    /** For tests only: the pages of PurchaseProductInfo JSON strings that obtainOwnedPurchases answers. */
    @SafeVarargs
    public static void setOwnedPurchases(List<String>... pages) {
        ownedPages.clear();
        for (List<String> page : pages) ownedPages.add(new ArrayList<>(page));
    }

    public Task<Void> checkEnvReady() { return new Task<>(null, null); }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        int page = req.getContinueToken() == null ? 0 : Integer.parseInt(req.getContinueToken());
        List<String> owned = page < ownedPages.size() ? new ArrayList<>(ownedPages.get(page)) : new ArrayList<>();
        return new Task<>(new OwnedPurchasesResult(owned, page + 1 < ownedPages.size() ? String.valueOf(page + 1) : null), null);
    }

    public Task<Void> consumeProduct(ConsumeReq req) {
        for (List<String> page : ownedPages) page.removeIf(json -> {
            PurchaseProductInfo info = JsonUtil.parse(json, PurchaseProductInfo.class);
            return info != null && info.purchaseToken != null && info.purchaseToken.equals(req.getPurchaseToken());
        });
        return new Task<>(null, null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return new Task<>(null, new ApiException(60000, "purchase cancelled"));
    }
}
