package com.welderex.framework.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.welderex.framework.repo.extension.getViewBinding

/**
 * A dialog whose content is the binding named by the first type argument. After the view exists
 * [initViews] and [onSetupComplete] run; on start the window takes the size of [getDialogSize].
 */
abstract class AppBaseViewBindingDialogFragment<VB : ViewBinding> : DialogFragment() {

    private var viewBinding: VB? = null

    @get:JvmName("requireBinding")
    val binding: VB get() = viewBinding!!

    fun getBinding(): VB = binding

    fun getLogTag(): String = javaClass.simpleName

    /**
     * Width, height and the dim of what lies behind; null keeps the window as it is.
     */
    open fun getDialogSize(): Triple<Int, Int, Float>? = null

    open fun initViews() {}

    open fun onSetupComplete() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewBinding = getViewBinding(inflater, container)
        return viewBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        onSetupComplete()
    }

    override fun onStart() {
        super.onStart()
        applyWindowSize(this, getDialogSize())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }
}

/**
 * Gives the dialog's window the width and height of [size] and dims what lies behind by its third
 * value.
 */
internal fun applyWindowSize(fragment: DialogFragment, size: Triple<Int, Int, Float>?) {
    val window = fragment.dialog?.window ?: return
    size ?: return
    window.setLayout(size.first, size.second)
    window.setDimAmount(size.third)
}
