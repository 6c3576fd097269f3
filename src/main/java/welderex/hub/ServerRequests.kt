/*
 * Sends an encrypted JSON payload to a server URL and returns the reply as raw bytes, a string or
 * an object parsed into the reified type. The call returns null without a request for an empty
 * URL, when ApiCallGuard.testLimited rejects the URL, or when the protocol-agreement flag is
 * false. Only a non-null result is reported to ApiCallGuard as a success.
 */
package welderex.hub

import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.api.WelderexAppRequestApi
import com.welderex.log.api.WelderexLogApi
import com.welderex.request.api.WelderexRequestClient
import org.json.JSONObject

class ServerRequests {

    companion object RequestCompanion {

        private val TAG by lazy {
            ServerRequests::class.simpleName
        }

        inline fun <reified T : Any> requestServerData2(
            classOfT: Class<T>,
            cdata: JSONObject,
            url: String,
            ts: String? = null
        ): T? {
            // Encryption runs before the checks, so it happens even when the URL is then rejected.
            val data: String = WelderexAppRequestApi.makeEncryptData(cdata.toString())

            return if (url.isEmpty()) {
                null
            } else if (!ApiCallGuard.testLimited(url)) {
                WelderexLogApi.wLog("[free] onApiCallLimitedCheck() failed url=${url}")
                null
            } else if (!WelderexAppEnvApi.isAgreeWelderexProtocol) {
                WelderexLogApi.wLog("[protocol] user has not agreed to the welderex privacy policy. url=${url}")
                null
            } else {
                var result: T? = null
                // The reified type picks the transport: ByteArray requests a buffer, and every
                // other type requests text.
                if (T::class.java == ByteArray::class.java) {
                    result = WelderexRequestClient.requestNetBuffer(url, data, useGzip = true, doCdn = true) as? T?
                } else {
                    val sData = WelderexRequestClient.requestNetData(url, data, useGzip = true, doCdn = true)
                    // A null or empty text reply leaves result null, so nothing is parsed and no
                    // success is recorded.
                    if (sData != null && sData.isNotEmpty() ) {
                        if (T::class.java == String::class.java) {
                            result = sData as? T?
                        } else {
                            try {
                                result = sData.toNativeObject(T::class.java)
                            } catch (e: Exception) {
                                // A parse failure is logged with the URL and both payloads and
                                // yields null rather than throwing.
                                WelderexLogApi.eLog("${ApiCallGuard.TAG}->requestServerData() url=${url} cdata=${data} sdata=${sData}")
                                WelderexLogApi.exception(ApiCallGuard.TAG, e);
                            }
                        }
                    }
                }
                if (result != null) {
                    ApiCallGuard.onApiSuccess(url)
                }
                return result
            }
        }

    }

}
