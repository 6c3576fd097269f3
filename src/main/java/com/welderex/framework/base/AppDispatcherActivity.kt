package com.welderex.framework.base

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/**
 * The activity that pays: it starts the pay module's vendor service and hands its activity results
 * to a listener, e.g. the pay manager's.
 */
open class AppDispatcherActivity : FragmentActivity() {
    private var onActivityResultListener: ((Int, Int, Intent?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppBaseApplication.getInstance().payService.onPayServiceStart(this)
    }

    fun setOnActivityResultListener(listener: ((Int, Int, Intent?) -> Unit)?) {
        onActivityResultListener = listener
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        onActivityResultListener?.invoke(requestCode, resultCode, data)
    }
}
