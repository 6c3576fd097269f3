package welderex.hub

import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.repo.network.constant.AppUrlConstant

/**
 * Where the app's servers are. The setting "welderex.server" (a base address such as
 * http://127.0.0.1:8080/) points every API call at that one server instead.
 */
object HostConfig {

    /**
     * The domain serving [prefix]: live brand pages on the brand domain, all else (and every
     * tagged test server) on the vendor domain.
     */
    fun domainFor(prefix: String, serverTag: String): String =
        if (prefix == AppUrlConstant.brandPrefix && serverTag.isEmpty()) AppUrlConstant.brandDomain else AppUrlConstant.vendorDomain

    /**
     * The address of the API [path] on the server of [prefix].
     */
    fun apiUrl(prefix: String, path: String): String {
        val server = System.getProperty("welderex.server")
        if (!server.isNullOrEmpty()) return server.trimEnd('/') + "/" + path
        val tag = WelderexAppEnvApi.serverTag.orEmpty()
        return AppUrlConstant.httpsScheme + prefix + tag + domainFor(prefix, tag) + path
    }
}
