package welderex.hub

import android.content.Context
import com.welderex.framework.base.AppBaseApplication
import com.welderex.framework.repo.network.constant.AppUrlConstant

/**
 * The free-call limit: each of the services that cost the server (recognition, language and
 * speech) may be called successfully [FREE_CALLS] times on this installation; other calls are not
 * limited. The count never goes back: no date or setting gives calls back.
 */
object ApiCallGuard {
    const val TAG = "ApiCallGuard"
    const val FREE_CALLS = 20

    private val limitedPaths = listOf(
        AppUrlConstant.hcrPath, AppUrlConstant.nlpPath, AppUrlConstant.nlsPath,
        AppUrlConstant.translateGeneralPath, AppUrlConstant.azureAudioTokenPath
    )

    private val store get() = AppBaseApplication.instance().getSharedPreferences("api_call_guard", Context.MODE_PRIVATE)

    /**
     * True while [url] may still be called.
     */
    fun testLimited(url: String): Boolean {
        val path = limitedPath(url) ?: return true
        return store.getInt(path, 0) < FREE_CALLS
    }

    /**
     * Counts a successful call of [url] against its free calls.
     */
    @Synchronized
    fun onApiSuccess(url: String) {
        val path = limitedPath(url) ?: return
        store.edit().putInt(path, store.getInt(path, 0) + 1).apply()
    }

    private fun limitedPath(url: String): String? = limitedPaths.firstOrNull { url.contains(it) }
}
