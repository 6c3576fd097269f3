/*
 * Handles one page of owned Honor in-app purchases returned by a query. It logs the page, then
 * acts by priceType. For 0 it consumes each matching purchase in state 0. For 1 it collects every
 * state-0 purchase whose product resolves to the same dtype and reports them. For 2 it reports the
 * first matching state-0 purchase whose subscription state is 1. For 0 and 1, a non-empty
 * continueToken makes the manager query the next page with the same callback instead of finishing,
 * and errors inside onSuccess are logged against manager.logTag rather than thrown.
 */
package welderex.hub

import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.log.api.WelderexLogApi
import com.welderex.plugin.honor.honorapi.HonorIapApiCallback
import com.welderex.plugin.honor.honorapi.HonorIapRequestHelper
import com.hihonor.iap.framework.data.ApiException
import com.hihonor.iap.framework.utils.JsonUtil
import com.hihonor.iap.sdk.IapClient
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult
import com.hihonor.iap.sdk.bean.PurchaseProductInfo

/**
 * Keeps the query parameters so a follow-up page request can reuse productId, priceType, orderNo,
 * iapClient and callback; continuationToken is only logged here.
 */
internal class HonorOwnedPurchasesCallback(
    private val productId: String,
    private val priceType: Int,
    private val continuationToken: String?,
    private val manager: MultiPayManager,
    private val orderNo: String,
    private val iapClient: IapClient,
    private val callback: (()-> Unit)?
) : HonorIapApiCallback<OwnedPurchasesResult> {

    /**
     * A failed query still runs the callback, so the caller's continuation runs whether or not the
     * query succeeded; the error code and message are only logged.
     */
    override fun onFail(e: ApiException?) {
        WelderexLogApi.eLog("[荣耀支付][检查商品购买状态] queryPurchases()->onFail() priceType=${priceType} continuationToken=${continuationToken} error=${e?.errorCode} message=${e?.message}")
        callback?.invoke()
    }
    override fun onSuccess(result: OwnedPurchasesResult?) {
        WelderexLogApi.nLog("[荣耀支付][检查商品购买状态] queryPurchases()->onSuccess() productId=${productId} priceType=${priceType} continuationToken=${continuationToken} 内购订单数=${result?.purchaseList?.size ?: 0}")
        // Any Throwable escaping the branches, including one thrown by the manager or the
        // callback, is caught by the outer handler and only logged.
        try {
            when (priceType) {
                // consumable: consume the owned purchases of this product
                0 -> {
                    result?.purchaseList?.let {
                        for (purchase in it) {
                            try {
                                // A purchase string that fails to parse becomes null, which fails
                                // the checks below, so one bad entry does not stop the loop.
                                val purchaseInfo = try {
                                    JsonUtil.parse(purchase, PurchaseProductInfo::class.java) as PurchaseProductInfo?
                                } catch (t: Exception) {WelderexLogApi.exception(manager.logTag,t); null}
                                val purchaseState = purchaseInfo?.purchaseState
                                WelderexLogApi.nLog("[荣耀支付][检查商品购买状态][消耗型] productId=${productId} purchaseState=${purchaseState}")
                                // Only an entry for exactly the requested productId with
                                // purchaseState 0 is consumed through its purchaseToken; other
                                // products on the page are left alone.
                                if (purchaseInfo != null && productId == purchaseInfo.productId && purchaseState != null && purchaseState == 0) {
                                    HonorIapRequestHelper.consumeOwnedPurchase(
                                        iapClient,
                                        purchaseInfo.purchaseToken
                                    )
                                }
                            } catch (t: Exception) {WelderexLogApi.exception(manager.logTag,t)}
                        }
                    }
                    // An empty or absent continueToken ends the scan and runs the callback once;
                    // otherwise the callback is passed on to the next page query with the new
                    // token instead of running now.
                    if (result?.continueToken.isNullOrEmpty()) {
                        callback?.invoke()
                    } else {
                        manager.checkHonorOwnedPurchases(iapClient,priceType,productId,orderNo,result?.continueToken,callback)
                    }
                }
                // non-consumable: report every owned purchase of the same dtype
                1 -> {
                    // Local to this call, so a match on an earlier page has no effect on whether
                    // the callback runs after the last page.
                    var findPurchaseState0 = false
                    result?.purchaseList?.let {
                        val purchaseDataStrList = arrayListOf<String>()
                        // Entries are grouped by the dtype resolved from their productId, so
                        // state-0 purchases of other products in the same dtype are reported too.
                        val productIdDtype = WelderexAppEnvApi.resolveDtypeByProductId(productId)
                        for (purchase in it) {
                            try {
                                val purchaseInfo = try {
                                    JsonUtil.parse(purchase, PurchaseProductInfo::class.java) as PurchaseProductInfo?
                                } catch (t: Exception) {WelderexLogApi.exception(manager.logTag,t); null}
                                // A failed parse passes a null productId here; even if its dtype
                                // matched, the null purchaseState keeps the entry out of the list.
                                val purchaseProductDtype = WelderexAppEnvApi.resolveDtypeByProductId(purchaseInfo?.productId)
                                if (productIdDtype != purchaseProductDtype) {
                                    WelderexLogApi.wLog("[荣耀支付][检查商品购买状态][非消耗型] productId=${productId} inAppPurchaseProductId=${purchaseInfo?.productId}")
                                    continue
                                }
                                val purchaseState = purchaseInfo?.purchaseState
                                try {
                                    WelderexLogApi.nLog("[荣耀支付][检查商品购买状态][非消耗型] productId=${productId} purchaseState=${purchaseState}")
                                    if (purchaseState != null && purchaseState == 0) {
                                        purchaseDataStrList.add(purchase)
                                        // Only a state-0 entry for the requested productId itself
                                        // sets the flag; related products alone do not.
                                        if (productId == purchaseInfo?.productId) {
                                            findPurchaseState0 = true
                                        }
                                    }
                                } catch (t: Exception) {WelderexLogApi.exception(manager.logTag,t)}
                            } catch (t: Exception) {WelderexLogApi.exception(manager.logTag,t)}
                        }
                        // Example: A (requested product, state 0) and B (other product, same
                        // dtype, state 0) are added while C (other dtype) is skipped, so the
                        // report carries [A, B] and the flag is true because of A. Each page with
                        // entries is reported on its own, before the next page is requested.
                        if (purchaseDataStrList.isNotEmpty()) {
                            manager.handlePayCallback(orderNo,true,priceType,true,purchaseDataStrList)
                        }
                    }
                    if (result?.continueToken.isNullOrEmpty()) {
                        // On the last page the callback is skipped when this page held a state-0
                        // entry for the requested product; it still runs when only related
                        // products were reported.
                        if (!findPurchaseState0) {
                            callback?.invoke()
                        }
                    } else {
                        manager.checkHonorOwnedPurchases(iapClient,priceType,productId,orderNo,result?.continueToken,callback)
                    }
                }
                // subscription: report the first active auto-renewing purchase
                2 -> {
                    result?.purchaseList?.let {
                        for (purchase in it) {
                            try {
                                val purchaseInfo = try {
                                    JsonUtil.parse(purchase, PurchaseProductInfo::class.java) as PurchaseProductInfo?
                                } catch (t: Exception) {WelderexLogApi.exception(manager.logTag,t); null}
                                val purchaseState = purchaseInfo?.purchaseState
                                // A purchase counts as auto-renewing only when
                                // subscription.subscriptionState is 1; a missing subscription or
                                // state gives false.
                                val autoRunning = purchaseInfo?.subscription?.subscriptionState?.let { it == 1 } ?: false
                                WelderexLogApi.nLog("[荣耀支付][检查商品购买状态][订阅] productId=${productId} purchaseState=${purchaseState} autoRenewing=${autoRunning}")
                                // The requested productId, purchaseState 0 and the auto-renew flag
                                // must all hold together.
                                if (productId == purchaseInfo?.productId &&
                                    purchaseState != null && purchaseState == 0 && autoRunning
                                ) {
                                    manager.handlePayCallback(orderNo, true, priceType, true, listOf(purchase), purchaseInfo)
                                    // Returning stops at the first match, ignores later entries
                                    // and skips the callback below; this branch never follows
                                    // continueToken.
                                    return
                                }
                            } catch (t: Exception) {WelderexLogApi.exception(manager.logTag,t)}
                        }
                    }
                    // Reached when nothing on this page matched, including an empty or missing
                    // purchaseList.
                    callback?.invoke()
                }
            }
        } catch (t: Throwable) {
            WelderexLogApi.exception(manager.logTag,t)
        }

    }
}
