/*
 * Invokes HonorAdsRequestHelper.getIdentifier() when called, as a no-argument Unit function.
 */
package welderex.hub

import com.welderex.plugin.honor.honorads.HonorAdsRequestHelper
import kotlin.jvm.functions.Function0

internal class HonorIdentifierLambda : Function0<Unit> {
    override fun invoke() {
        HonorAdsRequestHelper.getIdentifier()
    }
}
