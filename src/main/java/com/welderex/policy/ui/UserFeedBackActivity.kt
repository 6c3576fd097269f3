/*
 * Collects the user's feedback text and sends it to the server away from the main thread.
 * initViews wires the back button to finish and the submit button to submit. submit checks the
 * text, makes the request in a background task, then shows the outcome on the UI thread, closing
 * the screen only on success.
 */
package com.welderex.policy.ui

import android.widget.EditText
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.api.WelderexAppRequestApi
import com.welderex.framework.api.WelderexAppThreadApi
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.base.AppBaseActivity
import welderex.hub.R

/**
 * The feedback form: the user's text goes to the server, and the answer is shown.
 */
class UserFeedBackActivity : AppBaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_user_feedback

    override fun initViews() {
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<android.view.View>(R.id.btn_submit).setOnClickListener { submit() }
    }

    private fun submit() {
        val text = findViewById<EditText>(R.id.et_feedback).text.toString().trim()
        // Text that is empty after trimming, including text made only of spaces, is refused before
        // any request.
        if (text.isEmpty()) {
            WelderexAppUiApi.showToast(R.string.feedback_empty)
            return
        }
        WelderexAppThreadApi.executeTask {
            val result = WelderexAppRequestApi.feedback(text, WelderexAppEnvApi.servertime / 1000)
            // Toasts and finish must run on the UI thread, so the result is handed back there from
            // the worker task.
            runOnUiThread {
                // A state of 1 counts as success. Any other state shows the server's message, or
                // the stock failure text when that message is null or empty.
                if (result.state == 1) {
                    WelderexAppUiApi.showToast(R.string.feedback_success)
                    finish()
                } else {
                    WelderexAppUiApi.showToast(result.msg?.takeIf { it.isNotEmpty() } ?: getString(R.string.feedback_failed))
                }
            }
        }
    }
}
