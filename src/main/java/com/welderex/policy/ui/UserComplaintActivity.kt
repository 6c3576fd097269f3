/*
 * Shows the complaint contact screen. The back view finishes the activity, and a long press on the
 * phone or email text copies that value to the clipboard and confirms with a toast.
 */
package com.welderex.policy.ui

import android.view.View
import com.welderex.framework.api.WelderexAppClipboardApi
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.base.AppBaseViewBindingActivity
import welderex.hub.ActivityUserComplaintBinding
import welderex.hub.R

class UserComplaintActivity : AppBaseViewBindingActivity<ActivityUserComplaintBinding>(), View.OnLongClickListener {
    override fun initViews() {
        getBinding().backView.setOnClickListener(this::onBackClick)
        getBinding().phoneText.setOnLongClickListener(this)
        getBinding().emailText.setOnLongClickListener(this)
    }

    /**
     * A null view, or an id that matches neither contact id, copies nothing. True is still
     * returned, so the long press is always consumed.
     */
    override fun onLongClick(view: View?): Boolean {
        val clickedView = view ?: return true
        if (clickedView.getId() == R.id.complaint_phone) {
            var phoneNumber = getString(R.string.complaint_report_phone_number)
            // Strip the en dashes used only for display
            phoneNumber = phoneNumber.replace("\u2013", "")
            WelderexAppClipboardApi.copy(phoneNumber)
            WelderexAppUiApi.showToast(R.string.copied_to_clipboard)
        } else if (clickedView.getId() == R.id.complaint_email) {
            val emailString = getString(R.string.complaint_report_email_address)
            WelderexAppClipboardApi.copy(emailString)
            WelderexAppUiApi.showToast(R.string.copied_to_clipboard)
        }
        return true;
    }

    override fun onSetupComplete() {

    }

    private fun onBackClick(view: View) {
        finish()
    }
}
