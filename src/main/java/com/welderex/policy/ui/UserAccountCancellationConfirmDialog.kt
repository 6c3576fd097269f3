/*
 * Asks the user to confirm account cancellation and, on confirm, sends a feedback request off the
 * main thread before passing control to the cancellation listener held by WelderexUserPolicyApi.
 * The confirm button runs submitAccountCancellation, which shows loadingLayout and blocks
 * dismissal while the request runs. On success it notifies the global listener and the optional
 * confirmListener, then dismisses; on failure it restores the idle state and shows a toast.
 */
package com.welderex.policy.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.api.WelderexAppRequestApi
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.base.AppBaseDialogFragment
import com.welderex.log.api.WelderexLogApi
import com.welderex.policy.api.WelderexUserPolicyApi
import welderex.hub.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserAccountCancellationConfirmDialog : AppBaseDialogFragment() {

    interface OnConfirmListener {
        fun onConfirmed()
    }

    companion object {
        fun newInstance(): UserAccountCancellationConfirmDialog {
            return UserAccountCancellationConfirmDialog().apply {
                arguments = Bundle()
            }
        }
    }

    private var loadingLayout: LinearLayout? = null

    /**
     * Optional callback for the caller, invoked only after a successful submission and just before
     * dismiss; it is separate from the global cancellation listener.
     */
    private var confirmListener: OnConfirmListener? = null

    fun setConfirmListener(listener: OnConfirmListener?) {
        confirmListener = listener
    }

    override fun getLayoutId(): Int = R.layout.dialog_account_cancellation_confirm

    override fun initData() {}

    /**
     * The triple is width, height and alpha, in that order. Wear devices get the full screen
     * width, MATCH_PARENT height and alpha 1.0. Other devices get the screen width less 24dp,
     * WRAP_CONTENT height and alpha 0.7.
     */
    override fun getWindowParams(): Triple<Int, Int, Float>? {
        return if (WelderexAppUiApi.isWearDevice()) {
            val width = resources.displayMetrics.widthPixels
            Triple(width, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
        } else {
            val width = resources.displayMetrics.widthPixels - WelderexAppUiApi.dip2px(24f)
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            val alpha = 0.7f
            Triple(width, height, alpha)
        }
    }

    override fun initView() {
        val confirmBtn = getContentView().findViewById<Button>(R.id.confirm_button)
        val cancelBtn = getContentView().findViewById<Button>(R.id.cancel_button)
        loadingLayout = getContentView().findViewById(R.id.loading_layout)

        confirmBtn.setOnClickListener(this::onSubmitClick)
        cancelBtn.setOnClickListener(this::onCancelClick)
        isCancelable = true
    }

    private fun onSubmitClick(view: View) {
        submitAccountCancellation(view)
    }

    private fun submitAccountCancellation(view: View) {
        // The listener is checked before any UI change, so without one the button only logs an
        // error and the dialog stays unchanged.
        val listener = WelderexUserPolicyApi.onWelderexAccountCancellationListener
        if (listener === null) {
            WelderexLogApi.eLog("submitAccountCancellation() failed onWelderexAccountCancellationListener=null!")
            return
        }
        loadingLayout?.visibility = View.VISIBLE
        // Blocking back and outside taps keeps the dialog open until the coroutine has the result.
        isCancelable = false

        launch(Dispatchers.Main) {
            val feedbackResult = withContext(Dispatchers.IO) {
                val description = getString(R.string.account_cancellation_feedback)
                // Runs on the IO dispatcher, which reads the string resource and passes the server
                // time divided by 1000.
                WelderexAppRequestApi.feedback(description, WelderexAppEnvApi.servertime / 1000)
            }
            // Only state 1 counts as success. Any other state hides the loading view and restores
            // the cancelable flag, so the user can retry or close the dialog.
            if (feedbackResult.state == 1) {
                listener.onAccountCancellation()
                confirmListener?.onConfirmed()
                dismiss()
            } else {
                loadingLayout?.visibility = View.GONE
                isCancelable = true
                val failureMessage = if (feedbackResult.msg.isNullOrEmpty()) {
                    getString(R.string.account_cancellation_failed)
                } else {
                    feedbackResult.msg
                }
                WelderexAppUiApi.showToast(failureMessage)
            }
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }
}
