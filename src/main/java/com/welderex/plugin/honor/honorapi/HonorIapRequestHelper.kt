package com.welderex.plugin.honor.honorapi

import com.hihonor.iap.sdk.IapClient
import com.hihonor.iap.sdk.bean.ConsumeReq
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult
import com.welderex.log.api.WelderexLogApi

/**
 * Builds the Honor IAP requests, sends them through the client and hands the answer to the callback.
 */
object HonorIapRequestHelper {
    /**
     * One page of the owned purchases of [priceType]; [continuationToken] null asks for the first.
     */
    fun obtainOwnedPurchases(
        client: IapClient,
        priceType: Int,
        continuationToken: String?,
        callback: HonorIapApiCallback<OwnedPurchasesResult>
    ) {
        val req = OwnedPurchasesReq().apply {
            this.priceType = priceType
            this.continueToken = continuationToken
        }
        client.obtainOwnedPurchases(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFail(it) }
    }

    /**
     * Consumes the owned consumable with [purchaseToken], so it can be bought again.
     */
    fun consumeOwnedPurchase(client: IapClient, purchaseToken: String?) {
        client.consumeProduct(ConsumeReq().apply { this.purchaseToken = purchaseToken })
            .addOnFailureListener { WelderexLogApi.eLog("[荣耀支付] consumeProduct() failed error=${it.errorCode} message=${it.message}") }
    }
}
