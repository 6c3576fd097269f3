/*
 * Receives the outcome of creating a Huawei purchase intent. A failure is reported to the manager
 * as an unsuccessful payment. A success registers a PurchaseIntentFinishLambda with the
 * application as a pending task tied to the activity, so the ownership check runs as a deferred
 * step.
 */
package welderex.hub

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.welderex.framework.base.AppBaseApplication
import com.welderex.log.api.WelderexLogApi
import com.welderex.plugin.zhy.huaweiapi.IapApiCallback
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.PurchaseIntentResult

internal class PurchaseIntentCallback(
    private val priceType: Int,
    private val productId: String,
    private val manager: MultiPayManager,
    private val activity: FragmentActivity,
    private val iapClient: IapClient
) : IapApiCallback<PurchaseIntentResult> {
    /**
     * The failure is reported against manager.orderNo with success false; the exception's stack
     * trace is only logged.
     */
    override fun onFail(e: Exception?) {
        WelderexLogApi.nLog("[华为支付][hms创建订单] createPurchaseIntent()->onFail() orderId=${manager.orderNo} error=${Log.getStackTraceString(e)}")
        manager.handlePayCallback(manager.orderNo,false,priceType)
    }
    override fun onSuccess(result: PurchaseIntentResult?) {
        WelderexLogApi.nLog("[华为支付][hms创建订单] createPurchaseIntent()->onSuccess() priceType=${priceType} productId=${productId} orderId=${manager.orderNo} result=${result}")
        // Nothing about the payment is checked here; the pending task queries owned purchases
        // instead.
        AppBaseApplication.getInstance().setPendingTask(activity, PurchaseIntentFinishLambda(manager,iapClient,priceType,productId))
    }
}
