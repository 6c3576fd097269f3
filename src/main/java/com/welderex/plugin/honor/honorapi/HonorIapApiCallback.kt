package com.welderex.plugin.honor.honorapi

import com.hihonor.iap.framework.data.ApiException

/**
 * The answer of one Honor IAP request. Failures are delivered as [ApiException] to
 * onFail(ApiException?); an implementer that only takes onFail(Exception?) gets them there.
 */
interface HonorIapApiCallback<T> {
    fun onSuccess(result: T?)

    fun onFail(e: Exception?) {}

    fun onFail(e: ApiException?) = onFail(e as Exception?)
}
