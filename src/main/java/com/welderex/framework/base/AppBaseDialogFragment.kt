package com.welderex.framework.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A dialog on the layout of [getLayoutId]: [initView] then [initData] run once the view exists, and
 * on start the window takes [getWindowParams]. Coroutines launched here end with the dialog.
 */
abstract class AppBaseDialogFragment : DialogFragment(), CoroutineScope by MainScope() {

    private var contentView: View? = null

    abstract fun getLayoutId(): Int

    open fun getWindowParams(): Triple<Int, Int, Float>? = null

    open fun initView() {}

    open fun initData() {}

    fun getContentView(): View = contentView!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(getLayoutId(), container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    override fun onStart() {
        super.onStart()
        applyWindowSize(this, getWindowParams())
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }
}
