package com.welderex.framework.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the layout of [getLayoutId], then calls [initViews] and [onSetupComplete] in that order.
 */
abstract class AppBaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    open fun initViews() {}

    open fun onSetupComplete() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initViews()
        onSetupComplete()
    }
}
