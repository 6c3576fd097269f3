/*
 * Copies a plain-text string to the system clipboard through a companion-object helper that
 * reaches the clipboard service via the application instance and logs any thrown exception under
 * the class's simple name.
 */
package welderex.hub

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.welderex.framework.base.AppBaseApplication
import com.welderex.log.api.WelderexLogApi

class ClipboardHelper {

    companion object ClipboardCompanion {

        private val TAG by lazy {
            ClipboardHelper::class.java.simpleName
        }

        @Suppress("SameParameterValue")
        fun copyToClipboard(content: String): Boolean {
            return try {
                val clipboardManager: ClipboardManager? =
                    AppBaseApplication.instance().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clipData = ClipData.newPlainText("app_clipboard", content)
                // When the service lookup does not yield a ClipboardManager, the safe call skips
                // the copy and the method still returns true; only a thrown exception leads to
                // false.
                clipboardManager?.setPrimaryClip(clipData)
                true
            } catch (exception: Exception) {
                WelderexLogApi.exception(TAG, exception)
                false
            }
        }

    }

}
