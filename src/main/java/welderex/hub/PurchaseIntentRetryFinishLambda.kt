/*
 * Runs as a pending task after a purchase intent succeeded: it queries Huawei owned purchases for
 * the manager's current order, then clears the pending task.
 */
package welderex.hub

import com.welderex.framework.base.AppBaseApplication
import com.huawei.hms.iap.IapClient
import kotlin.jvm.functions.Function0

internal class PurchaseIntentRetryFinishLambda(
    private val manager: MultiPayManager,
    private val iapClient: IapClient,
    private val priceType: Int,
    private val productId: String
    ) : Function0<Unit> {
    override fun invoke() {
        // manager.orderNo must be non-null here, or the !! throws before the pending task is
        // cleared.
        manager.checkHuaweiOwnedPurchases(iapClient,priceType,productId,manager.orderNo!!,null)
        // clear the task registered after the purchase intent was created
        AppBaseApplication.getInstance().setPendingTask(null, null)
    }
}
