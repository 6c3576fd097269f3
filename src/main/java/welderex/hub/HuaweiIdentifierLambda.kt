/*
 * Invokes HuaweiAdsRequestHelper.getIdentifier() when called, as a no-argument Unit function.
 */
package welderex.hub

import com.welderex.plugin.zhy.huaweiads.HuaweiAdsRequestHelper
import kotlin.jvm.functions.Function0

internal class HuaweiIdentifierLambda : Function0<Unit> {
    override fun invoke() {
        HuaweiAdsRequestHelper.getIdentifier()
    }
}
