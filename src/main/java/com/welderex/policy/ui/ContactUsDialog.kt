/*
 * Shows a contact-us dialog that lets the user copy an account string to the clipboard, open the
 * customer-service dialog, or close. initViews wires the listeners on the binding that the base
 * fragment provides, and hides the copy option on educational devices. Opening customer service
 * goes through WelderexUserPolicyApi with the host activity and then dismisses this dialog.
 * saveQrCode passes a bitmap-saving lambda to the permission helper together with the storage
 * permission.
 */
package com.welderex.policy.ui

import android.Manifest
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import com.welderex.framework.api.WelderexAppClipboardApi
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.api.WelderexAppPermissionApi
import com.welderex.framework.api.WelderexAppStringApi
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.base.AppBaseViewBindingDialogFragment
import com.welderex.framework.repo.extension.setVisible
import com.welderex.log.api.WelderexLogApi
import com.welderex.policy.api.WelderexUserPolicyApi
import welderex.hub.DialogContactUsBinding
import welderex.hub.R

/**
 * 联系我们弹窗
 */
class ContactUsDialog : AppBaseViewBindingDialogFragment<DialogContactUsBinding>() {

    companion object {
        fun newInstance(): ContactUsDialog {
            return ContactUsDialog()
        }
    }

    override fun getDialogSize(): Triple<Int, Int, Float> {
        // Uses the same sizing rule as the customer-service dialog: the shorter screen side minus
        // a 24dp margin.
        val width = resources.displayMetrics.heightPixels.coerceAtMost(resources.displayMetrics.widthPixels) - WelderexAppUiApi.dip2px(24f)
        return Triple(width, ViewGroup.LayoutParams.WRAP_CONTENT, 0.7f)
    }

    override fun onSetupComplete() {
    }

    override fun initViews() {
        // 复制微信号
        getBinding().tvSaveWeixinCode.setOnClickListener { onCopyWeixinClick(it) }
        // 联系客服
        getBinding().tvContactCustomerService.text = WelderexAppStringApi.text2Html(getString(R.string.contact_us_customer_service))
        getBinding().tvContactCustomerService.setOnClickListener { onContactServiceClick(it) }
        // 关闭
        getBinding().btnClose.setOnClickListener { onCloseClick() }

        // The copy row is shown unless WelderexAppEnvApi reports an educational device.
        getBinding().tvSaveWeixinCode.setVisible(!WelderexAppEnvApi.isEducationalDevices())
    }

    private fun onCopyWeixinClick(view: View) {
        WelderexAppUiApi.showToast(R.string.contact_us_weixin_copied)
        val weiXinNo = getString(R.string.contact_us_weixin_account)
        WelderexAppClipboardApi.copy(weiXinNo)
    }

    private fun onContactServiceClick(view: View) {
        // activity is null when the fragment is not attached, and the next dialog needs a host, so
        // the tap is ignored.
        if (activity == null) {
            return
        }
        // 联系客服
        WelderexUserPolicyApi.showContactCustomerServiceDialog(activity)
        // Dismissed after the customer-service dialog has been requested.
        dismiss()
    }

    private fun onCloseClick() {
        dismiss()
    }

    private fun saveQrCode(bitmap: Bitmap?) {
        // Nothing happens when the bitmap is null or the fragment has no activity.
        if (bitmap != null && activity != null) {
            try {
                // Request code 1000 identifies this permission request, and the boolean from
                // saveImageToGallery picks the success or failure toast.
                WelderexAppPermissionApi.doSomethingWithCheckPermissionInDialogFragment(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, 1000, {
                        val isSaved = WelderexAppUiApi.saveImageToGallery(bitmap)
                        if (isSaved) {
                            WelderexAppUiApi.showToast(R.string.save_image_success)
                        } else {
                            WelderexAppUiApi.showToast(R.string.save_image_failed)
                        }
                    })
            } catch (e: Exception) {
                // An exception thrown while calling the permission helper is logged under this
                // dialog's tag instead of propagating.
                WelderexLogApi.exception(getLogTag(), e)
            }
        }
    }
}
