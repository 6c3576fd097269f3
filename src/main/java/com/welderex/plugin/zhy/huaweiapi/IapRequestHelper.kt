package com.welderex.plugin.zhy.huaweiapi

import androidx.fragment.app.FragmentActivity
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.iap.entity.PurchaseIntentResult

/**
 * Builds the HUAWEI IAP requests, sends them through the client and hands the answer to the callback.
 */
object IapRequestHelper {
    /** Request code of the cashier; the pay module's activity-result handling expects this one. */
    const val REQ_CODE_BUY = 4002

    /**
     * One page of the owned purchases of [priceType]; [continuationToken] null asks for the first.
     */
    fun obtainOwnedPurchases(
        client: IapClient,
        priceType: Int,
        continuationToken: String?,
        callback: IapApiCallback<OwnedPurchasesResult>
    ) {
        val req = OwnedPurchasesReq().apply {
            this.priceType = priceType
            this.continuationToken = continuationToken
        }
        client.obtainOwnedPurchases(req)
            .addOnSuccessListener { callback.onSuccess(it) }
            .addOnFailureListener { callback.onFail(it) }
    }

    /**
     * Creates the purchase intent of [productId] with [orderNo] as developer payload and, once it is
     * created, opens the cashier on [activity] before telling the callback.
     */
    fun createPurchaseIntent(
        activity: FragmentActivity,
        client: IapClient,
        productId: String,
        orderNo: String,
        priceType: Int,
        callback: IapApiCallback<PurchaseIntentResult>
    ) {
        val req = PurchaseIntentReq().apply {
            this.productId = productId
            this.priceType = priceType
            this.developerPayload = orderNo
        }
        client.createPurchaseIntent(req)
            .addOnSuccessListener { result ->
                result?.status?.startResolutionForResult(activity, REQ_CODE_BUY)
                callback.onSuccess(result)
            }
            .addOnFailureListener { callback.onFail(it) }
    }
}
