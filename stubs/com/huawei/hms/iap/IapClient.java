// Stand-in for com.huawei.hms.iap.IapClient (HMS IAP). No HUAWEI cashier runs here, so nothing is
// ever paid: the environment is ready and not a sandbox, owned-purchase queries come back empty, and
// every purchase intent ends cancelled (60000, as when the user closes the cashier). Only a test may
// give owned purchases (setOwnedPurchases, one list per page; the continuation token names the next
// page) or a paid cashier result (the Intent it hands to parsePurchaseResultInfoFromIntent).
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.IsSandboxActivatedReq;
import com.huawei.hms.iap.entity.IsSandboxActivatedResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IapClient {
    private static List<List<String>> ownedPages = new ArrayList<>();

    /** For tests only: the pages of InAppPurchaseData JSON strings that obtainOwnedPurchases answers. */
    @SafeVarargs
    public static void setOwnedPurchases(List<String>... pages) {
        ownedPages = new ArrayList<>(Arrays.asList(pages));
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return new Task<>(new IsEnvReadyResult(null), null);
    }

    public Task<IsSandboxActivatedResult> isSandboxActivated(IsSandboxActivatedReq req) {
        return new Task<>(new IsSandboxActivatedResult(false, false, 0, null), null);
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        int page = req.getContinuationToken() == null ? 0 : Integer.parseInt(req.getContinuationToken());
        List<String> owned = page < ownedPages.size() ? new ArrayList<>(ownedPages.get(page)) : new ArrayList<>();
        return new Task<>(new OwnedPurchasesResult(owned, page + 1 < ownedPages.size() ? String.valueOf(page + 1) : null), null);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return new Task<>(null, new IapApiException(new Status(60000, "purchase cancelled")));
    }

    /** Reads the cashier's answer from the result Intent; without a returnCode it is a failure (-1). */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"));
    }
}
