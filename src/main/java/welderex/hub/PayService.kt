package welderex.hub

import android.app.Application
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.welderex.framework.repo.pay.pojo.AppPurchaseResultInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * The pay module: starts a payment for grants or goods, has the order created, pays it through the
 * channel the order's ctype names and reports the result to the caller's callback.
 */
interface PayService {
    fun onPayInit(application: Application)

    fun clearPayInfo()

    fun onPayServiceStart(activity: FragmentActivity)

    /**
     * Called by the order creator with the new order's number and ctype before it starts the
     * channel's payment (startWxPay, startHuaweiPay, ...), which pays and reports that order.
     */
    fun onOrderCreated(orderNo: String?, ctype: String?)

    fun startPay(activity: FragmentActivity, orderData: JSONObject)

    fun startStorePay(activity: FragmentActivity, orderData: JSONObject)

    fun startChannelPay(activity: FragmentActivity, orderData: JSONObject)

    fun startPayWithGrant(
        activity: FragmentActivity?,
        grant: String?,
        ctype: String?,
        priceText: String?,
        quantity: String?,
        unlimited: Boolean?,
        coupons: JSONArray?,
        upcoupon: Boolean,
        appcoupon: String?,
        upcouponCert: String?,
        mPurchaseCallback: ((AppPurchaseResultInfo) -> Unit)?
    )

    fun startPayWithGrants(
        activity: FragmentActivity?,
        grants: List<String>?,
        ctype: String?,
        priceText: String?,
        quantity: String?,
        unlimited: Boolean?,
        coupons: JSONArray?,
        upcoupon: Boolean,
        appcoupon: String?,
        upcouponCert: String?,
        mPurchaseCallback: ((AppPurchaseResultInfo) -> Unit)?
    )

    fun startPayForGoods(
        activity: FragmentActivity?,
        goodsId: String,
        quantity: Int,
        addressId: String,
        ctype: String,
        goodsCallback: ((AppPurchaseResultInfo) -> Unit)?
    )

    fun startWxPay(activity: FragmentActivity, orderData: JSONObject)

    /** The WeChat pay answer (a PayResp) that the WeChat entry activity received. */
    fun onWeixinPayCallBack(resp: Any?)

    fun startAliPay(activity: FragmentActivity, orderData: JSONObject)

    fun startAliPayOrder(activity: FragmentActivity, orderData: JSONObject)

    fun startHuaweiPay(activity: FragmentActivity, orderData: JSONObject)

    fun startHonorPay(activity: FragmentActivity, orderData: JSONObject)

    fun startVivoAlipay(activity: FragmentActivity, orderData: JSONObject)

    fun startVivoWxPay(activity: FragmentActivity, orderData: JSONObject)

    fun startQrPay(activity: FragmentActivity, grant: String, priceText: String?, quantity: String?)

    fun onHuaweiPayCallBack(requestCode: Int, resultCode: Int, data: Intent?)

    fun onHonorPayCallBack(requestCode: Int, resultCode: Int, data: Intent?)
}
