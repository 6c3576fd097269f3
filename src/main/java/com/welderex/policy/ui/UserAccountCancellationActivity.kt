/*
 * Runs the account-cancellation screen. The cancel button opens a confirmation dialog; once it
 * confirms, the content layout is hidden, the completion layout is shown, and RESULT_OK is set for
 * the caller. onDestroy clears the cancellation listener held on WelderexUserPolicyApi.
 */
package com.welderex.policy.ui

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.welderex.framework.base.AppBaseActivity
import com.welderex.policy.api.WelderexUserPolicyApi
import welderex.hub.R

class UserAccountCancellationActivity : AppBaseActivity() {

    /**
     * Both layouts stay null until initViews runs, so the confirm callback reaches them through
     * safe calls.
     */
    private var contentLayout: LinearLayout? = null
    private var completeLayout: LinearLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_user_account_cancellation
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick() }
        contentLayout = findViewById(R.id.layout_content)
        completeLayout = findViewById(R.id.layout_complete)
        findViewById<Button>(R.id.btn_cancel_account).setOnClickListener { onCancelAccountClick() }
    }

    override fun onSetupComplete() {
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so the shared API object no longer holds a listener once
        // this screen is gone.
        WelderexUserPolicyApi.onWelderexAccountCancellationListener = null
        super.onDestroy()
    }

    private fun onBackClick() {
        finish()
    }

    private fun onCancelAccountClick() {
        val dialog = UserAccountCancellationConfirmDialog.newInstance()
        dialog.setConfirmListener(object : UserAccountCancellationConfirmDialog.OnConfirmListener {
            override fun onConfirmed() {
                contentLayout?.visibility = View.GONE
                completeLayout?.visibility = View.VISIBLE
                // RESULT_OK is set only after confirmation; leaving earlier keeps the activity's
                // default result.
                setResult(Activity.RESULT_OK)
            }
        })
        // The class's simple name serves as the fragment tag.
        dialog.show(supportFragmentManager, UserAccountCancellationConfirmDialog::class.java.simpleName)
    }
}
