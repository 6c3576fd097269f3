/*
 * Shows a customer-service dialog whose only action is closing itself; the base dialog fragment
 * takes its size from getDialogSize and calls initViews, which wires the close button to dismiss.
 */
package com.welderex.policy.ui

import android.view.ViewGroup
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.base.AppBaseViewBindingDialogFragment
import welderex.hub.DialogContactCustomerServiceBinding

/**
 * 联系客服弹窗
 */
class ContactCustomerServiceDialog : AppBaseViewBindingDialogFragment<DialogContactCustomerServiceBinding>() {

    companion object {
        fun newInstance(): ContactCustomerServiceDialog {
            return ContactCustomerServiceDialog()
        }
    }

    override fun getDialogSize(): Triple<Int, Int, Float> {
        // The width is the shorter screen side minus dip2px(24f), so it is the same in portrait
        // and landscape; for example, a 1080×2340 screen gives 1080 minus that margin.
        val width = resources.displayMetrics.heightPixels.coerceAtMost(resources.displayMetrics.widthPixels) - WelderexAppUiApi.dip2px(24f)
        return Triple(width, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f)
    }

    override fun onSetupComplete() {
    }

    override fun initViews() {
        // 关闭
        getBinding().btnClose.setOnClickListener { onCloseClick() }
    }

    private fun onCloseClick() {
        dismiss()
    }
}
