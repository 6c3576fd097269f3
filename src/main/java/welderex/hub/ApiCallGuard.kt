package welderex.hub

import android.content.Context
import com.welderex.framework.base.AppBaseApplication
import com.welderex.framework.repo.network.constant.AppUrlConstant
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The free-call limit: the services that cost the server (recognition, language and speech) may
 * each be called successfully [FREE_CALLS_PER_DAY] times a day; other calls are not limited.
 */
object ApiCallGuard {
    const val TAG = "ApiCallGuard"
    const val FREE_CALLS_PER_DAY = 20

    private val limitedPaths = listOf(
        AppUrlConstant.hcrPath, AppUrlConstant.nlpPath, AppUrlConstant.nlsPath,
        AppUrlConstant.translateGeneralPath, AppUrlConstant.azureAudioTokenPath
    )

    private val store get() = AppBaseApplication.instance().getSharedPreferences("api_call_guard", Context.MODE_PRIVATE)

    /**
     * True while [url] may still be called today.
     */
    fun testLimited(url: String): Boolean {
        val path = limitedPath(url) ?: return true
        return callsToday(path) < FREE_CALLS_PER_DAY
    }

    /**
     * Counts a successful call of [url] against today's free calls.
     */
    fun onApiSuccess(url: String) {
        val path = limitedPath(url) ?: return
        store.edit().putString(path, "${today()}:${callsToday(path) + 1}").apply()
    }

    private fun limitedPath(url: String): String? = limitedPaths.firstOrNull { url.contains(it) }

    private fun callsToday(path: String): Int {
        val (day, count) = (store.getString(path, null) ?: return 0).split(':')
        return if (day == today()) count.toInt() else 0
    }

    private fun today() = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
}
