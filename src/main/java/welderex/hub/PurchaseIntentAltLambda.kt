/*
 * Starts a Huawei purchase intent for the given product, order and priceType when invoked, handing
 * the result to PurchaseIntentAltCallback with the same activity, client and manager.
 */
package welderex.hub

import androidx.fragment.app.FragmentActivity
import com.welderex.plugin.zhy.huaweiapi.IapRequestHelper
import com.huawei.hms.iap.IapClient
import kotlin.jvm.functions.Function0

internal class PurchaseIntentAltLambda(
    private val activity: FragmentActivity,
    private val iapClient: IapClient,
    private val productId: String,
    private val orderNo: String,
    private val priceType: Int,
    private val manager: MultiPayManager
) : Function0<Unit> {
    override fun invoke() {
        // The orderNo given here reaches createPurchaseIntent only; the callback reads
        // manager.orderNo instead.
        IapRequestHelper.createPurchaseIntent(activity,iapClient,productId,orderNo,priceType,
            PurchaseIntentAltCallback(priceType,productId,manager,activity,iapClient)
        )
    }
}
