/*
 * Shows a consent dialog that the user cannot dismiss without choosing. Its body is one styled
 * string: a welcome line, two underlined links (user agreement, privacy policy) and a fixed
 * privacy summary. The title is read from the arguments in onCreate, then reformatted in initViews
 * before the text is built, so the notice sees the formatted value. Link taps and the
 * agree/disagree buttons only forward to the AgreeListener from setListener, and do nothing while
 * it is null.
 */
package com.welderex.policy.ui

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View

import com.welderex.framework.base.AppBaseViewBindingDialogFragment
import com.welderex.framework.repo.extension.appendClickable

import welderex.hub.DialogUserPolicyAgreeBinding
import welderex.hub.R

import kotlin.math.min

class UserPolicyAgreeDialog : AppBaseViewBindingDialogFragment<DialogUserPolicyAgreeBinding>() {

    interface AgreeListener {

        fun onAgreeClick()
        fun onDisagreeClick()

        fun onShowUserAgreement()
        fun onShowUserPrivacyPolicy()
    }

    /**
     * A plain field, not saved in the arguments, so it must be set again whenever the fragment is
     * recreated.
     */
    private var listener: AgreeListener? = null
    private var title: String? = null

    /**
     * The Triple is width, height and a float, returned as-is. For example, 1080x2340 gives 1080
     * and 1872, and 1600x2560 gives 1200 and 2048.
     */
    override fun getDialogSize(): Triple<Int, Int, Float>? {
        val w = resources.displayMetrics.widthPixels
        val h = resources.displayMetrics.heightPixels
        val min = min(w, h)
        // cap the dialog width on large screens
        val realWidth = if (min > 1500) 1200 else min
        val realHeight = h * 4 / 5
        return Triple(realWidth, realHeight, 0.7f)
    }

    override fun initViews() {
        // Either branch replaces title with the formatted hint. A null or empty argument falls
        // back to the app name. That result appears in the welcome line and again inside
        // getAgreementNotice.
        title = if (TextUtils.isEmpty(title)) getString(R.string.data_protection_user_policy_top_title_hint, getString(R.string.app_name)) else getString(R.string.data_protection_user_policy_top_title_hint, title)
        val tv = binding.tvContent
        val ssb = SpannableStringBuilder()
        ssb.append("欢迎使用${title}！\n\n")
        ssb.append("我们依据相关法律制定了")

        // The start is captured before appendClickable, so the underline and color spans cover
        // exactly the text the block appended, ending at the new length.
        val agreementStartIndex = ssb.length
        val agreementColor = Color.parseColor("#131313")
        val agreementColorSpan = ForegroundColorSpan(agreementColor)
        ssb.appendClickable({ listener?.onShowUserAgreement() }) {
            append(getString(R.string.data_protection_user_agreement))
        }
        ssb.setSpan(UnderlineSpan(), agreementStartIndex, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(agreementColorSpan, agreementStartIndex, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.append(getString(R.string.data_protection_and))

        // Repeats the agreement link pattern with its own start index and span objects, since one
        // span instance can't mark two ranges.
        val privacyPolicyStartIndex = ssb.length
        val privacyPolicyColor = Color.parseColor("#131313")
        val privacyPolicyColorSpan = ForegroundColorSpan(privacyPolicyColor)
        ssb.appendClickable({ listener?.onShowUserPrivacyPolicy() }) {
            append(getString(R.string.data_protection_user_privacy_policy))
        }
        ssb.setSpan(UnderlineSpan(), privacyPolicyStartIndex, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(privacyPolicyColorSpan, privacyPolicyStartIndex, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)


        // The notice starts with a comma, continuing the sentence right after the privacy policy
        // link.
        ssb.append(getAgreementNotice())

        tv.text = SpannedString(ssb)
        // LinkMovementMethod lets taps inside the text reach clickable spans. Without it, the
        // links would not respond.
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        binding.btnAgree.setOnClickListener(::onAgreeClicked)
        binding.btnDisagree.setOnClickListener(::onDisagreeClicked)
        // Back presses and outside touches no longer close the dialog, so only the two buttons
        // act.
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = arguments?.getString(TITLE_KEY)
    }

    fun setListener(listener: AgreeListener?) {
        this.listener = listener
    }

    private fun onAgreeClicked(view: View) {
        listener?.onAgreeClick()
    }

    private fun onDisagreeClicked(view: View) {
        listener?.onDisagreeClick()
    }

    /**
     * Relies on title already being formatted by initViews, because it concatenates title
     * directly. A null value would appear as the text null.
     */
    private fun getAgreementNotice():String{
        return "，点击“同意”按钮代表您已同意上述协议，请您在点击同意之前仔细阅读并充分理解相关条款。我们将严格按照上述协议为您提供服务，保护您的信息安全。\n\n"+
                "为方便您阅读和理解上述协议，我们将通过下方隐私政策摘要，向您展示我们收集、使用您个人信息的类型、目的与范围：\n\n"+
                "用户基本信息\n●手机号码" +
                "\n使用目的：一键登录、客服、满足相关法律法规的网络实名制要求\n●性别、年龄、地区、学历（选填）" +
                "\n使用目的：完成用户账号注册，保护用户账号安全\n\n" +
                "用户购买信息" +
                "\n●购买消费记录" +
                "\n使用目的：客服售后\n●订单数据" +
                "\n使用目的：通过用户购买的商品提供相应的配套服务\n\n" +
                "用户使用过程信息" +
                "\n●搜索记录" +
                "\n使用目的：页面搜索、功能使用、安全风控" +
                "\n●分享行为数据" +
                "\n使用目的：页面分享、功能使用\n●剪贴板" +
                "\n使用目的：页面搜索、功能使用\n\n" +
                "设备属性信息" +
                "\n●设备型号、设备MAC地址、操作系统版本、设备设置、唯一移动设备识别码（Android ID）、UUID、必要的移动应用列表信息、软硬件及设备、设备环境信息、设备IP地址、WiFi网络、电信运营商网络" +
                "\n使用目的：识别设备，进行应用安全风控，维护应用服务的正常运行，改进及优化服务体验。\n\n收集用户信息的使用目的：履行维护网络安全义务，提高使用服务的安全性。\n\n上述权限及摄像头、麦克风等敏感权限均不会默认或强制开启收集信息。您可随时在“设置-个人资料”查看、编辑您的个人信息，也可在“设置-个人资料-账号安全管理”进行注销账号、更换绑定等隐私设置。\n\n" + title + "不会主动共享或转让您的个人信息，如存在其他共享或转让的情形时，我们会直接征得或确认第三方征得您对上述行为的明示同意。同时，我们会对“对外提供信息”的行为进行风险评估。\n        "
    }
    companion object Factory {

        private val TAG = UserPolicyAgreeDialog::class.java.simpleName
        private const val TITLE_KEY = "EXTRA_KEY_TITLE"
        /**
         * The title goes into the arguments bundle so onCreate can read it back. A null title is
         * stored as-is and triggers the app-name fallback.
         */
        fun newInstance(title: String?): UserPolicyAgreeDialog {
            val dialog = UserPolicyAgreeDialog()
            val args = Bundle()
            args.putString(TITLE_KEY, title)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onSetupComplete() {

    }
}
