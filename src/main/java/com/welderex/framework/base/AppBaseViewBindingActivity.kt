package com.welderex.framework.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.welderex.framework.repo.extension.getViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Inflates the binding named by the first type argument and shows it, then calls [initViews] and
 * [onSetupComplete]. Coroutines launched here end with the activity.
 */
abstract class AppBaseViewBindingActivity<VB : ViewBinding> : AppCompatActivity(), CoroutineScope by MainScope() {

    private lateinit var viewBinding: VB

    fun getBinding(): VB = viewBinding

    open fun initViews() {}

    open fun onSetupComplete() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = getViewBinding(layoutInflater)!!
        initViews()
        onSetupComplete()
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
