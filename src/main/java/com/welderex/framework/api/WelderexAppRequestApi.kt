package com.welderex.framework.api

import android.os.Handler
import android.os.Looper
import android.util.Base64
import androidx.fragment.app.FragmentActivity
import com.welderex.framework.repo.network.constant.AppUrlConstant
import com.welderex.framework.repo.network.pojo.AppBaseRequestBean
import com.welderex.framework.repo.network.pojo.PayReceiptNotifyBean
import org.json.JSONArray
import org.json.JSONObject
import welderex.hub.AccountHelper
import welderex.hub.HostConfig
import welderex.hub.PayService
import welderex.hub.R
import welderex.hub.ServerRequests

/**
 * The app's calls to its server. Each goes through ServerRequests, so none is sent before the
 * privacy policy is agreed.
 */
object WelderexAppRequestApi {

    /**
     * The payload encoding the server reads: the UTF-8 text in Base64.
     */
    fun makeEncryptData(plain: String): String = Base64.encodeToString(plain.toByteArray(), Base64.NO_WRAP)

    private fun url(prefix: String, path: String, action: String) = HostConfig.apiUrl(prefix, path) + "action=" + action

    private fun cdata(): JSONObject = JSONObject()
        .put("cid", WelderexAppEnvApi.clientId)
        .put("uid", AccountHelper.getUid())
        .put("atype", WelderexAppEnvApi.atypeId)

    /**
     * Posts [data] and reads the answer as a JSON object; null when nothing came back.
     */
    private fun post(data: JSONObject, url: String): JSONObject? =
        ServerRequests.requestServerData2(String::class.java, data, url)?.let { JSONObject(it) }
            ?.also { answer -> answer.optString("servertime").toLongOrNull()?.let { WelderexAppEnvApi.onServerTime(it) } }

    /**
     * Sends the user's feedback; the answer's state is 1 when the server took it. Without an
     * answer the state is 0.
     */
    fun feedback(description: String, serverTimeSec: Long): AppBaseRequestBean =
        ServerRequests.requestServerData2(AppBaseRequestBean::class.java,
            cdata().put("content", description).put("time", serverTimeSec),
            url(AppUrlConstant.ucPrefix, AppUrlConstant.feedbackPath, AppUrlConstant.submitAction)) ?: AppBaseRequestBean()

    /**
     * How many replies to the user's feedback are still unread.
     */
    fun getNewFeedbackCount(): Int =
        post(cdata(), url(AppUrlConstant.ucPrefix, AppUrlConstant.feedbackPath, AppUrlConstant.getStatusAction))?.optInt("count") ?: 0

    /**
     * Sends what the user told of themselves; true when the server took it.
     */
    fun submitUserInfo(info: JSONObject): Boolean =
        post(cdata().put("info", info), url(AppUrlConstant.ucPrefix, AppUrlConstant.uiCollectionPath, AppUrlConstant.submitAction))
            ?.optInt("state") == 1

    /**
     * Creates the order of a membership and starts its payment through [service].
     */
    fun createOrder(
        grant: String?, ctype: String, quantity: String?, unlimited: Boolean?, coupons: JSONArray?,
        upcoupon: Boolean, appcoupon: String?, upcouponCert: String?, grants: List<String>?,
        service: PayService, activity: FragmentActivity
    ) {
        val data = cdata().put("grant", grant).put("grants", grants?.let { JSONArray(it) }).put("ctype", ctype)
            .put("quantity", quantity).put("unlimited", unlimited).put("coupons", coupons).put("upcoupon", upcoupon)
            .put("appcoupon", appcoupon).put("upcoupon_cert", upcouponCert)
        startOrder(post(data, url(AppUrlConstant.payPrefix, AppUrlConstant.orderPath, AppUrlConstant.createAction)), ctype, service, activity)
    }

    /**
     * Creates the order of a membership paid by scanning its code; null when the server made none.
     */
    fun createQrOrder(grant: String, quantity: String?): JSONObject? =
        post(cdata().put("grant", grant).put("ctype", "qrpay").put("quantity", quantity),
            url(AppUrlConstant.payPrefix, AppUrlConstant.orderPath, AppUrlConstant.createAction))?.takeIf { it.optInt("state") == 1 }

    /**
     * Creates the order of goods from the mall and starts its payment through [service].
     */
    fun payForGoods(goodsId: String, quantity: Int, addressId: String, ctype: String, service: PayService, activity: FragmentActivity) {
        val data = cdata().put("goods_id", goodsId).put("quantity", quantity).put("address_id", addressId).put("ctype", ctype)
        startOrder(post(data, url(AppUrlConstant.mallPrefix, AppUrlConstant.mallOrderPath, AppUrlConstant.createAction)), ctype, service, activity)
    }

    /**
     * Hands the new order to the manager, then starts the pay call of its channel on the main
     * thread (Alipay's blocking call stays on this worker thread).
     */
    private fun startOrder(order: JSONObject?, ctype: String, service: PayService, activity: FragmentActivity) {
        if (order == null || order.optInt("state") != 1) {
            WelderexAppUiApi.showToast(order?.optString("msg")?.takeIf { it.isNotEmpty() }
                ?: activity.getString(R.string.pay_module_order_info_error))
            return
        }
        service.onOrderCreated(order.optString("orderNo"), ctype)
        val start: () -> Unit = when (ctype) {
            "wxpay" -> { { service.startWxPay(activity, order) } }
            "alipay" -> { service.startAliPay(activity, order); return }
            "alipay_agreement" -> { service.startAliPayOrder(activity, order); return }
            "huaweipay", "huawei_agreement" -> { { service.startHuaweiPay(activity, order) } }
            "honorpay", "honor_agreement" -> { { service.startHonorPay(activity, order) } }
            "vivoalipay" -> { { service.startVivoAlipay(activity, order) } }
            "vivowxpay" -> { { service.startVivoWxPay(activity, order) } }
            else -> { { service.startPay(activity, order) } }
        }
        Handler(Looper.getMainLooper()).post(start)
    }

    /**
     * Tells the server of a purchase made in a vendor's store; null when it did not answer.
     */
    fun receiptDataNotify(payGrant: String?, grantList: List<String>?, orderNo: String, purchaseData: String): PayReceiptNotifyBean? =
        post(cdata().put("grant", payGrant).put("grants", grantList?.let { JSONArray(it) }).put("orderNo", orderNo)
            .put("purchase_data", purchaseData),
            url(AppUrlConstant.payPrefix, AppUrlConstant.receiptHuaweiNotifyPath, AppUrlConstant.submitAction))
            ?.let { answer ->
                PayReceiptNotifyBean().apply {
                    state = answer.optInt("state")
                    msg = answer.optString("msg")
                    acc_str = answer.optString("acc_str")
                }
            }

    /**
     * Asks the server whether the user holds [grant] and keeps the answer for isAuthorize.
     */
    fun auth(grant: String?) {
        if (!grant.isNullOrEmpty()) auth(listOf(grant))
    }

    fun auth(grants: List<String>) {
        val answer = post(cdata().put("grants", JSONArray(grants)),
            url(AppUrlConstant.grantPrefix, AppUrlConstant.verifyPath, AppUrlConstant.getStatusAction)) ?: return
        val held = answer.optJSONObject("grants") ?: JSONObject()
        grants.forEach { WelderexAppAuthApi.keep(it, held.optBoolean(it)) }
    }

    /**
     * Asks the server how the order stands and hands its answer on; nothing when it did not answer.
     */
    fun getOrderStatusByOrderNo(orderNo: String?, callback: (JSONObject) -> Unit) {
        post(cdata().put("orderNo", orderNo), url(AppUrlConstant.payPrefix, AppUrlConstant.orderPath, AppUrlConstant.getStatusAction))
            ?.let(callback)
    }

    /**
     * Tells the server the user's open id at the vendor, which the badges count by.
     */
    fun updateBadgesCanThumbsCount(oaId: String?) {
        post(cdata().put("oaid", oaId), url(AppUrlConstant.ucPrefix, AppUrlConstant.userPath, AppUrlConstant.updateListIdAction))
    }
}
