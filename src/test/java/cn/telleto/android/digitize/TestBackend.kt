package cn.telleto.android.digitize

import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.server.BackendServer
import org.robolectric.shadows.ShadowLooper

/**
 * The backend replacement the tests talk to, started once and set as the app's server.
 */
object TestBackend {
    val server: BackendServer by lazy {
        BackendServer().start().also { System.setProperty("welderex.server", it.baseUrl()) }
    }

    /**
     * The server, with the privacy policy agreed so that the app may call it.
     */
    fun agreed(): BackendServer {
        WelderexAppEnvApi.isAgreeWelderexProtocol = true
        return server
    }

    /**
     * Runs [block] with the app pointed at a server that has gone away, then at this one again.
     */
    fun unreachable(block: () -> Unit) {
        val gone = BackendServer().start().let { it.stop(); it.baseUrl() }
        System.setProperty("welderex.server", gone)
        try { block() } finally { System.setProperty("welderex.server", server.baseUrl()) }
    }

    /**
     * Runs the main looper until [done] holds (work on other threads included), at most 10 s.
     */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
    }
}
