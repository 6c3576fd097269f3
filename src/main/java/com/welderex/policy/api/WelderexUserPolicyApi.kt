package com.welderex.policy.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.welderex.framework.api.WelderexAppRequestApi
import com.welderex.framework.repo.network.constant.AppUrlConstant
import com.welderex.policy.ui.ContactCustomerServiceDialog
import com.welderex.policy.ui.ContactUsDialog
import com.welderex.policy.ui.UserAccountCancellationActivity

/**
 * The policy module's screens and what they share with the app.
 */
object WelderexUserPolicyApi {

    interface OnWelderexAccountCancellationListener {
        fun onAccountCancellation()
    }

    /**
     * Told when the server has taken the user's account cancellation; the cancellation screen
     * clears it when it closes.
     */
    var onWelderexAccountCancellationListener: OnWelderexAccountCancellationListener? = null

    /**
     * Opens the account cancellation screen for a result, with [listener] told of a cancellation.
     */
    fun startAccountCancellation(activity: Activity, requestCode: Int, listener: OnWelderexAccountCancellationListener) {
        onWelderexAccountCancellationListener = listener
        activity.startActivityForResult(Intent(activity, UserAccountCancellationActivity::class.java), requestCode)
    }

    fun showContactUsDialog(activity: FragmentActivity) {
        ContactUsDialog.newInstance().show(activity.supportFragmentManager, ContactUsDialog::class.java.simpleName)
    }

    fun showContactCustomerServiceDialog(activity: FragmentActivity?) {
        activity ?: return
        ContactCustomerServiceDialog.newInstance()
            .show(activity.supportFragmentManager, ContactCustomerServiceDialog::class.java.simpleName)
    }

    /**
     * Opens the help page of the app type in the browser.
     */
    fun showUserCommonQuestion(context: Context, atypeId: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppUrlConstant.helpUrl(atypeId))))
    }

    fun getNewFeedbackCount(): Int = WelderexAppRequestApi.getNewFeedbackCount()
}
