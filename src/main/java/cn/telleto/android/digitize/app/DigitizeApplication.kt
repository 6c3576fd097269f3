package cn.telleto.android.digitize.app

import android.graphics.Typeface
import com.welderex.framework.base.AppBaseApplication

/**
 * The application of the dictionary app.
 */
class DigitizeApplication : AppBaseApplication() {

    /**
     * The typeface of the app's own texts; the app ships no font of its own, so it is null and
     * the system's stays.
     */
    val typeface: Typeface? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        private lateinit var instance: DigitizeApplication

        @JvmStatic
        fun getInstance(): DigitizeApplication = instance
    }
}
