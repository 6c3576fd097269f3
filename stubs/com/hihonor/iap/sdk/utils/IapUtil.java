// Stand-in for com.hihonor.iap.sdk.utils.IapUtil (Honor IAP SDK): reads the cashier's answer from its
// result Intent; an Intent without purchase info gives null (the purchase did not happen).
package com.hihonor.iap.sdk.utils;

import android.content.Intent;

import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

public final class IapUtil {
    private IapUtil() {}

    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        String info = data.getStringExtra("purchaseProductInfo");
        return info == null ? null : new PurchaseResultInfo(info);
    }
}
