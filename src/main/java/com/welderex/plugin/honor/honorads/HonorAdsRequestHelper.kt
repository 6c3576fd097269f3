package com.welderex.plugin.honor.honorads

/**
 * The Honor advertising identifier. No Honor ads service runs here, so there is none (null).
 */
object HonorAdsRequestHelper {
    fun getIdentifier(): String? = null
}
