package cn.telleto.android.digitize.app

import android.graphics.Typeface
import com.welderex.framework.base.AppBaseApplication

/**
 * The application of the dictionary app.
 */
class DigitizeApplication : AppBaseApplication() {

    /**
     * The typeface of the app's own texts; null keeps the system's.
     */
    var typeface: Typeface? = null
        private set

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
