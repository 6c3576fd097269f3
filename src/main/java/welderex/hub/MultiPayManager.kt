/*
 * Runs in-app payments over several channels (Huawei and Honor IAP, vivo union pay, WeChat, Alipay
 * and a QR dialog) and passes channel results to handlePayCallback. A grant purchase starts in
 * startPayWithGrant or startPayWithGrants, and a goods purchase starts in startPayForGoods. Each
 * of these resets the per-order fields, stores the activity and callback, and then asks
 * WelderexAppRequestApi to create the order on a worker thread, passing this manager along.
 * onOrderCreated stores the order number and channel type, which the channel start methods, the
 * activity-result callbacks and handlePayCallback read later. Because orderNo, payType, payGrant,
 * grantList, activityRef and the callbacks are instance fields, starting a new order overwrites
 * the state of the previous one.
 */
package welderex.hub

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.FragmentActivity

import com.alipay.sdk.app.PayTask
import com.auth0.jwt.JWT
import com.welderex.framework.api.WelderexAppAuthApi
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.api.WelderexAppJsonApi
import com.welderex.framework.api.WelderexAppMarketApi
import com.welderex.framework.api.WelderexAppRequestApi
import com.welderex.framework.api.WelderexAppThreadApi
import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.base.AppBaseApplication
import com.welderex.framework.base.AppDispatcherActivity
import com.welderex.framework.repo.config.AppNativeApi
import com.welderex.framework.repo.network.pojo.PayReceiptNotifyBean
import com.welderex.framework.repo.pay.pojo.AppPurchaseResultInfo
import com.welderex.log.api.WelderexLogApi
import com.welderex.pay.pojo.WxPayContentInfo
import com.welderex.pay.ui.DialogQrPay
import com.welderex.plugin.honor.honorapi.HonorIapApiCallback
import com.welderex.plugin.honor.honorapi.HonorIapRequestHelper
import com.welderex.plugin.vivo.util.VivoUnionHelper
import com.welderex.plugin.zhy.huaweiapi.IapApiCallback
import com.welderex.plugin.zhy.huaweiapi.IapRequestHelper
import com.hihonor.appmarketjointsdk.callback.APICallback
import com.hihonor.appmarketjointsdk.sdk.AMJointSdk
import com.hihonor.iap.framework.utils.JsonUtil
import com.hihonor.iap.sdk.Iap
import com.hihonor.iap.sdk.bean.PurchaseProductInfo
import com.hihonor.iap.sdk.utils.IapUtil
import com.huawei.hms.iap.IapApiException
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.IsSandboxActivatedReq
import com.huawei.hms.iap.entity.OwnedPurchasesResult
import com.huawei.hms.iap.entity.PurchaseIntentReq
import com.huawei.hms.jos.AppParams
import com.huawei.hms.jos.JosApps
import com.huawei.hms.support.account.request.AccountAuthParams
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import com.huawei.updatesdk.service.otaupdate.UpdateKey
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.vivo.unionsdk.open.VivoPayInfo

import java.lang.ref.SoftReference
import java.lang.ref.WeakReference
import java.text.DecimalFormat

import org.json.JSONArray
import org.json.JSONObject

class MultiPayManager : PayService {
    /**
     * Held softly, so the activity can be reclaimed while a payment is open. Every reader goes
     * through activityRef?.get() and must handle null. It is cleared at the start of each order
     * and replaced only after the order's parameters pass validation.
     */
    private var activityRef: SoftReference<FragmentActivity>? = null
    /**
     * Set only by onOrderCreated. handlePayCallback compares it against the Huawei and Honor type
     * strings to pick a main-thread branch. For any other value, that step only dismisses the
     * loading dialog.
     */
    private var payType: String? = null
    /**
     * Written by onOrderCreated and cleared by clearPayInfo and by both order-start methods. The
     * Huawei and Honor start methods refuse to run while it is null or empty.
     */
    internal var orderNo: String? = null
    /**
     * After startGrantPay, at most one of payGrant and grantList is non-null. handlePayCallback
     * authorizes payGrant first and falls back to grantList.
     */
    private var payGrant: String? = null
    private var grantList: List<String>? = null
    /**
     * Fetched again from AppStore on each startWxPay call rather than cached between orders.
     */
    private var wxApi: IWXAPI? = null
    /**
     * Receives grant-purchase results, including the failure result from handlePayCallback. Both
     * start methods null it before validating, so a rejected request leaves no listener from the
     * previous order.
     */
    private var purchaseCallback: ((AppPurchaseResultInfo) -> Unit)? = null
    /**
     * Replaced only when startPayForGoods passes validation. It is invoked only for successful
     * mall orders in handlePayCallback.
     */
    private var goodsCallback: ((AppPurchaseResultInfo) -> Unit)? = null

    internal val logTag: String by lazy { MultiPayManager::class.java.simpleName }
    /**
     * Worker-thread code in handlePayCallback posts its dialogs and callbacks through this handler
     * so they run on the main looper in the order they were posted.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Only logs; no SDK is set up here. Channel SDKs are initialised in onPayServiceStart.
     */
    override fun onPayInit(application: Application) {
        WelderexLogApi.nLog("onPayInit()")
    }

    /**
     * Resets the order fields only. activityRef, purchaseCallback and goodsCallback keep their
     * values.
     */
    override fun clearPayInfo() {
        this.orderNo = null
        this.payType = null
        this.payGrant = null
        this.grantList = null
    }

    /**
     * Both values must be set before a channel start method runs: startHuaweiPay and startHonorPay
     * check orderNo, and handlePayCallback branches on payType.
     */
    override fun onOrderCreated(orderNo: String?, ctype: String?) { this.orderNo = orderNo; this.payType = ctype }

    /**
     * 华为移动服务和VIVO移动服务 初始化
     */
    override fun onPayServiceStart(activity: FragmentActivity) {
        // isDebug comes from FlagDelegate with a default of false. It only controls the debug
        // toasts and the Honor SDK's enableLog flag.
        val isDebug by FlagDelegate("0050", false)
        // The three flags are checked in an if/else-if chain, so at most one service starts:
        // Huawei wins over vivo, and vivo wins over Honor.
        val huaweiHms = WelderexAppEnvApi.isSupportHuaweiHms()
        val vivoHms = WelderexAppEnvApi.isSupportVivoHms()
        val honorHms = WelderexAppEnvApi.isSupportHonorHms()
        WelderexLogApi.nLog("onPayServiceStart() activity=$activity huaweiHms=$huaweiHms vivoHms=$vivoHms honorHms=$honorHms")
        if (huaweiHms) {
            if (isDebug) {
                WelderexAppUiApi.showToast(R.string.pay_module_huawei_service_start)
            }
            //注册华为移动服务
            WelderexLogApi.nLog("[华为支付][启动华为移动服务] onPayServiceStart() context=$activity")
            // Initialises the HMS app client with the default auth parameters. Both listeners only
            // log, so a failed init does not stop the update or IAP checks below.
            val appInitClient = JosApps.getJosAppsClient(activity)
            appInitClient.init(AppParams(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM))
                .addOnSuccessListener {
                    WelderexLogApi.nLog("[华为支付] onPayServiceStart() appInitClient init() success")
                }.addOnFailureListener { error ->
                    WelderexLogApi.nLog("[华为支付] onPayServiceStart() appInitClient init() failed error=${Log.getStackTraceString(error)}")
                }
            // Calls getExtraInfo on a worker thread and does not use its value here. Any exception
            // is logged and turned into null so it does not escape the task.
            WelderexAppThreadApi.executeTask {
                try {
                    com.huawei.hms.support.hwid.HuaweiIdAuthManager.getExtraInfo(AppBaseApplication.getInstance())
                } catch (e: Exception) {
                    WelderexLogApi.nLog("[华为支付] updateUnionIdToServer()->getExtraInfo() exception error=${Log.getStackTraceString(e)}")
                    null
                }
            }
            // 检测应用更新
            val appUpdateClient = JosApps.getAppUpdateClient(activity)
            // The update callback reaches the activity only through this weak reference, so a
            // pending check does not keep a finished activity alive.
            val weakReference = WeakReference<FragmentActivity>(activity)
            appUpdateClient.checkAppUpdate(activity, object : CheckUpdateCallBack {
                override fun onUpdateInfo(updateInfo: Intent?) {
                    // The update dialog is shown only when the intent carries an ApkUpgradeInfo
                    // under UpdateKey.INFO and the activity still exists. A null intent or another
                    // extra type is ignored.
                    val info = updateInfo?.getSerializableExtra(UpdateKey.INFO)
                    val context = weakReference.get()
                    if (info is ApkUpgradeInfo && context != null) {
                        appUpdateClient.showUpdateDialog(context, info, false)
                    }
                }

                // Market install info is ignored, and both store errors are only logged.
                override fun onMarketInstallInfo(intent: Intent?) {}

                override fun onMarketStoreError(responseCode: Int) {
                    WelderexLogApi.nLog("onMarketStoreError() responseCode=$responseCode")
                }

                override fun onUpdateStoreError(responseCode: Int) {
                    WelderexLogApi.nLog("$logTag->onUpdateStoreError() responseCode=$responseCode")
                }
            })
            val iapClient = com.huawei.hms.iap.Iap.getIapClient(activity)
            // Checks whether the IAP environment is ready. Both outcomes only log, and a failure
            // does not block later payment calls.
            iapClient.isEnvReady.addOnSuccessListener { result ->
                val carrierId = result.carrierId
                WelderexLogApi.nLog("[华为支付] isEnvReady()->onSuccess() carrierId=$carrierId")
            }.addOnFailureListener { e ->
                if (e is IapApiException) {
                    val status = e.status
                    // The status codes select the log text as written in each branch. A failure
                    // that is not an IapApiException gets its stack trace logged instead.
                    when (status.statusCode) {
                        60050 -> {
                            WelderexLogApi.nLog("[华为支付] onPayServiceStart()->isEnvReady()->onFailure() statusCode=${status.statusCode} statusMessage=${status.statusMessage} order hwid not login")
                        }

                        60054 -> {
                            WelderexLogApi.nLog("[华为支付] onPayServiceStart()->isEnvReady()->onFailure() statusCode=${status.statusCode} order account area not support")
                        }

                        else -> {
                            WelderexLogApi.nLog("[华为支付] onPayServiceStart()->isEnvReady()->onFailure() statusCode=${status.statusCode} other error")
                        }
                    }
                } else {
                    WelderexLogApi.nLog("[华为支付] onHuaweiPayStart()->isEnvReady()->onFailure() error=${Log.getStackTraceString(e)}")
                }
            }
            val isSandboxActivatedReq = IsSandboxActivatedReq()
            // Sandbox status is only logged, with the apk and user flags, return code and message.
            iapClient.isSandboxActivated(isSandboxActivatedReq)
                .addOnSuccessListener { result ->
                    WelderexLogApi.nLog("[华为支付] isSandboxActivated()->onSuccess() isSandboxApk=${result.isSandboxApk} isSandboxUser=${result.isSandboxUser} returnCode=${result.returnCode} errMsg=${result.errMsg}")
                }
                .addOnFailureListener { e ->
                    WelderexLogApi.nLog("[华为支付] isSandboxActivated()->onFailure() error=${Log.getStackTraceString(e)}")
                }
        } else if (vivoHms) {
            if (isDebug) {
                WelderexAppUiApi.showToast(R.string.pay_module_vivo_service_start)
            }
            // 初始化vivo移动服务SDK
            WelderexLogApi.nLog("[vivo支付] activity=${activity} initSdk() context=$activity")
            // Passes the application instance, not the activity, to the vivo SDK init.
            VivoUnionHelper.initSdk(AppBaseApplication.getInstance())
        } else if (honorHms) {
            if (isDebug) {
                WelderexAppUiApi.showToast(R.string.pay_module_honor_service_start)
            }
            //注册荣耀移动服务
            WelderexLogApi.nLog("[荣耀支付][启动荣耀移动服务] onPayServiceStart() context=$activity")
            // Builds the Honor init parameters. appId is whatever AppNativeApi.e returns for
            // WelderexAppEnvApi.atypeId, and the privacy state is passed as true.
            val appParams = com.hihonor.appmarketjointsdk.bean.init.AppParams.Builder()
                .enableLog(isDebug)
                .appId(AppNativeApi.e(WelderexAppEnvApi.atypeId))
                .setUserPrivacyState(true)
                .build()
            AMJointSdk.init(appParams, object : APICallback {
                // The Honor IAP client is created and its environment checked only after the SDK
                // reports back through this override. An env check failure logs its error code and
                // message.
                override fun b(resultMessage: String) {
                    WelderexLogApi.nLog("[荣耀支付] onPayServiceStart() appInitClient init() success message=$resultMessage")
                    // 验证环境的可用性
                    val iapClient = Iap.getIapClient(activity)
                    iapClient.checkEnvReady().addOnSuccessListener {
                        WelderexLogApi.nLog("[荣耀支付] isEnvReady()->onSuccess()")
                    }.addOnFailureListener { error ->
                        WelderexLogApi.eLog("[荣耀支付] onPayServiceStart()->isEnvReady()->onFailure() failed error=${error.errorCode} message=${error.message}")
                    }
                }

                // The other override only logs the returned code and message; no IAP check runs on
                // that path.
                override fun a(code: Int, msg: String?) {
                    WelderexLogApi.nLog("[荣耀支付] onPayServiceStart() appInitClient init() failed code=$code message=$msg")
                }
            })
            WelderexAppThreadApi.executeTask {
                // oaId stays null if silent sign-in returns no ID token or if any sign-in or
                // decode step throws. The second request still runs with null in those cases.
                var oaId: String? = null
                try {
                    val signInOptions = HonorId.Builder().build()
                    val honorIdClient = IdentifyHelper.getHonorIdClient(signInOptions)
                    val idToken = honorIdClient.silentSignIn().idToken
                    oaId = if (!idToken.isNullOrEmpty()) {
                        // Reads the app_scope_openId claim from the decoded token as a string. A
                        // missing claim yields null.
                        JWT.decode(idToken).getClaim("app_scope_openId")?.asString()
                    } else {
                        null
                    }
                } catch (exception: Exception) {
                    WelderexLogApi.nLog("[荣耀支付] updateUnionIdToServer()->decode() exception error=${Log.getStackTraceString(exception)}")
                }
                // Kept in its own try block so that a failing request is logged and does not
                // escape the worker task.
                try {
                    WelderexAppRequestApi.updateBadgesCanThumbsCount(oaId)
                } catch (e: Exception) {
                    WelderexLogApi.nLog("[荣耀坊] updateUnionIdToServer()->updateBadgesCanThumbsCount() exception error=${Log.getStackTraceString(e)}")
                }
            }

        }
    }

    /**
     * 更新订单状态
     */
    internal fun handlePayCallback(
        orderNo: String?,
        isSuccess: Boolean,
        purchaseState: Int? = null,
        isReceiptNotifyCheck: Boolean = false,
        inAppPurchaseDataList: List<String>? = null,
        honorPurchaseItemList: Any? = null
    ) {
        // The success path does all grant verification. The failure path shows a toast, reports
        // failure through purchaseCallback and then asks the server for the order status.
        if (isSuccess) {
            // Mall orders end here: goodsCallback gets a success result at once on the calling
            // thread, with no receipt check, grant auth or loading dialog.
            if (WelderexAppEnvApi.isWelderexMallOrder(orderNo)) {
                // 商城订单
                goodsCallback?.invoke(
                    AppPurchaseResultInfo(orderNo, true)
                )
                return
            }
            // The receipt and auth requests below run inside a worker task, and every UI step is
            // posted to mainHandler.
            WelderexAppThreadApi.executeTask {
                // authDialog is assigned inside a posted runnable. The dismiss is posted later to
                // the same handler, so the show runs first on the main looper and the dismiss sees
                // the dialog.
                var authDialog: AppCompatDialog? = null
                mainHandler.post {
                    authDialog = WelderexAppUiApi.showLoadingDialog(
                        activityRef?.get(),
                        R.string.pay_module_verifying
                    )
                }
                // Keeps the last receipt response whose state is 8. It stays null when no receipt
                // check runs or no response has that state.
                var payReceiptNotifyBean: PayReceiptNotifyBean? = null
                // Receipt reporting runs only for the Huawei types when isReceiptNotifyCheck is
                // true. Each purchase data string is sent along with payGrant, grantList and
                // orderNo. orderNo must be non-null here, because !! throws otherwise.
                if ((payType == "huaweipay" || payType == "huawei_agreement") && isReceiptNotifyCheck) {
                    if (!inAppPurchaseDataList.isNullOrEmpty()) {
                        inAppPurchaseDataList.forEach {
                            // 华为应用内商品通知检查商品购买情况,不影响支付业务
                            val receiptDataModel = WelderexAppRequestApi.receiptDataNotify(
                                payGrant,
                                grantList,
                                orderNo!!,
                                it
                            )
                            // Responses with other states do not clear an earlier match. For
                            // example, with entries [a, b], where a returns state 8 and b returns
                            // state 3, the bean stays a's response.
                            if (receiptDataModel?.state == 8) {
                                payReceiptNotifyBean = receiptDataModel as PayReceiptNotifyBean
                            }
                            WelderexLogApi.nLog("[华为支付][检查商品购买状态] receiptDataNotify() payGrant=$payGrant payReceiptNotifyBean state=${payReceiptNotifyBean?.state}")
                        }
                    }
                } else if ((payType == "honorpay" || payType == "honor_agreement") && isReceiptNotifyCheck) {
                    if (!inAppPurchaseDataList.isNullOrEmpty()) {
                        inAppPurchaseDataList.forEach {
                            // 荣耀应用内商品通知检查商品购买情况,不影响支付业务
                            val receiptDataModel = WelderexAppRequestApi.receiptDataNotify(
                                payGrant,
                                grantList,
                                orderNo!!,
                                it
                            )
                            if (receiptDataModel?.state == 8) {
                                payReceiptNotifyBean = receiptDataModel as PayReceiptNotifyBean
                            }
                            WelderexLogApi.nLog("[荣耀支付][检查商品购买状态] receiptDataNotify() payGrant=$payGrant payReceiptNotifyBean state=${payReceiptNotifyBean?.state}")
                        }
                    }
                }
                // payGrant takes priority over grantList. For example, payGrant null and grantList
                // ["g1","g2"] authorizes both grants, and "g1" is then checked with isAuthorize.
                // With neither set, authGrant is null and no auth request is made.
                val authGrant = if (!payGrant.isNullOrEmpty()) {
                    WelderexAppRequestApi.auth(payGrant)
                    payGrant
                } else if (!grantList.isNullOrEmpty()) {
                    WelderexAppRequestApi.auth(grantList!!)
                    grantList!![0]
                } else {
                    null
                }
                // Everything from here on runs on the main thread: dismissing the loading dialog,
                // showing result dialogs and invoking purchaseCallback.
                mainHandler.post {
                    authDialog?.dismiss()
                    if (payType == "huaweipay" || payType == "huawei_agreement") {
                        var huaweiInAppPurchaseData: InAppPurchaseData? = null
                        // The last parameter carries a Huawei InAppPurchaseData only when
                        // checkHuaweiOwnedPurchases supplies it. Calls that pass no item leave it
                        // null, and then the renewal dialog below is not shown.
                        if (honorPurchaseItemList != null && honorPurchaseItemList is InAppPurchaseData) {
                            huaweiInAppPurchaseData = honorPurchaseItemList
                        }
                        // A state-8 receipt on a non-renewal purchase shows its msg and acc_str in
                        // a dialog. This branch skips the isAuthorize check and does not invoke
                        // purchaseCallback.
                        if (payReceiptNotifyBean?.state == 8 && purchaseState != 2) {
                            val context = activityRef?.get()
                            if (context != null) {
                                WelderexAppUiApi.showWelderexCommonDialog(
                                    context,
                                    context.getString(R.string.pay_receipt_notify_title),
                                    payReceiptNotifyBean!!.msg + "\n" + payReceiptNotifyBean!!.acc_str,
                                    context.getString(R.string.common_confirm),
                                    {},
                                    null
                                )
                            } else {
                                WelderexLogApi.eLog("$logTag->handlePayCallback() context is null")
                            }
                        } else {
                            // 支付成功后再次验证会员是否绑定成功
                            val isBindSuccess = WelderexAppAuthApi.isAuthorize(authGrant, false)
                            if (isBindSuccess) {
                                WelderexLogApi.nLog("startPay() pay success and auth success [payCallback] and showPurchaseSuccessDialog()")
                                // purchaseState 2 is passed only by the owned-purchase checks. The
                                // activity-result, WeChat, Alipay, vivo and QR paths pass null, so
                                // they take the first-purchase branch.
                                if (purchaseState != 2) {
                                    // 购买首次
                                    purchaseCallback?.invoke(
                                        AppPurchaseResultInfo(
                                            orderNo,
                                            true
                                        ).apply { hasShowPurchasedDialog = false })
                                } else {
                                    // 购买续费
                                    val context = activityRef?.get()
                                    if (context != null && huaweiInAppPurchaseData != null) {
                                        // Uses renewPrice when it is positive and price otherwise,
                                        // divides by 100 and formats with at most two decimals.
                                        // For example, renewPrice 0 and price 1250 gives 12.5, and
                                        // renewPrice 1800 gives 18.
                                        val renewPrice =
                                            DecimalFormat("0.##").format(
                                                (if (huaweiInAppPurchaseData.renewPrice > 0) huaweiInAppPurchaseData.renewPrice else huaweiInAppPurchaseData.price).toFloat() / 100f
                                            )
                                        // The content string is filled with the product name, the
                                        // expiration date formatted as year/month/day, and the
                                        // renew price. The second button only logs the product id.
                                        WelderexAppUiApi.showWelderexCommonDialog(
                                            context,
                                            context.getString(R.string.pay_renew_success_title),
                                            context.getString(
                                                R.string.pay_renew_success_content,
                                                huaweiInAppPurchaseData.productName,
                                                WelderexAppEnvApi.getDateFormat(
                                                    huaweiInAppPurchaseData.expirationDate,
                                                    "yyyy年MM月dd日"
                                                ),
                                                renewPrice
                                            ),
                                            context.getString(R.string.common_confirm),
                                            {},
                                            context.getString(R.string.common_view),
                                            {
                                                WelderexLogApi.nLog("handlePayCallback() renew dialog productId=${huaweiInAppPurchaseData.productId}")
                                            }
                                        )
                                    } else {
                                        WelderexLogApi.eLog("$logTag->handlePayCallback() context=$context is null or inAppPurchaseInfo=$huaweiInAppPurchaseData is null")
                                    }
                                    // Runs even when the renewal dialog could not be shown for
                                    // lack of a context or purchase data. It still reports
                                    // hasShowPurchasedDialog as true.
                                    purchaseCallback?.invoke(
                                        AppPurchaseResultInfo(
                                            orderNo,
                                            true
                                        ).apply { hasShowPurchasedDialog = true })
                                }
                            } else {
                                // When the grant is still not authorized after payment, the user
                                // can resubmit. The retry repeats the receipt check and grant auth
                                // with the same arguments, but without the purchase item.
                                WelderexLogApi.nLog("startPay() pay success and auth failed showPurchaseFailedDialog()!")
                                // 显示重新提交对话框
                                showRetryDialog(activityRef?.get()) {
                                    handlePayCallback(
                                        orderNo,
                                        true,
                                        purchaseState,
                                        isReceiptNotifyCheck,
                                        inAppPurchaseDataList
                                    )
                                }
                            }
                        }
                    } else if (payType == "honorpay" || payType == "honor_agreement") {
                        // The Honor branch follows the same order of steps as the Huawei branch.
                        // Its item is a PurchaseProductInfo, which comes only from
                        // checkHonorOwnedPurchases.
                        var honorPurchaseItem: PurchaseProductInfo? = null
                        if (honorPurchaseItemList != null && honorPurchaseItemList is PurchaseProductInfo) {
                            honorPurchaseItem = honorPurchaseItemList
                        }
                        if (payReceiptNotifyBean?.state == 8 && purchaseState != 2) {
                            val context = activityRef?.get()
                            if (context != null) {
                                WelderexAppUiApi.showWelderexCommonDialog(
                                    context,
                                    context.getString(R.string.pay_receipt_notify_title),
                                    payReceiptNotifyBean!!.msg + "\n" + payReceiptNotifyBean!!.acc_str,
                                    context.getString(R.string.common_confirm),
                                    {},
                                    null
                                )
                            } else {
                                WelderexLogApi.eLog("$logTag->handlePayCallback() context is null")
                            }
                        } else {
                            // 支付成功后再次验证会员是否绑定成功
                            val isBindSuccess = WelderexAppAuthApi.isAuthorize(authGrant, false)
                            if (isBindSuccess) {
                                WelderexLogApi.nLog("startPay() pay success and auth success [payCallback] and showPurchaseSuccessDialog()")
                                if (purchaseState != 2) {
                                    // 购买首次
                                    purchaseCallback?.invoke(
                                        AppPurchaseResultInfo(
                                            orderNo,
                                            true
                                        ).apply { hasShowPurchasedDialog = false })
                                } else {
                                    // 购买续费
                                    val context = activityRef?.get()
                                    if (context != null && honorPurchaseItem != null) {
                                        WelderexAppUiApi.showWelderexCommonDialog(
                                            context,
                                            context.getString(R.string.pay_renew_success_title),
                                            context.getString(
                                                R.string.pay_renew_success_content,
                                                honorPurchaseItem.productName,
                                                WelderexAppEnvApi.getDateFormat(
                                                    honorPurchaseItem.subscription.cancelTime.toLongOrNull() ?: 0L,
                                                    "yyyy年MM月dd日"
                                                ),
                                                honorPurchaseItem.price
                                            ),
                                            context.getString(R.string.common_confirm),
                                            {},
                                            context.getString(R.string.common_view),
                                            {
                                                WelderexLogApi.nLog("handlePayCallback() renew dialog productId=${honorPurchaseItem.productId}")
                                            }
                                        )
                                    } else {
                                        WelderexLogApi.eLog("$logTag->handlePayCallback() context=$context is null or inAppPurchaseInfo=$honorPurchaseItem is null")
                                    }
                                    purchaseCallback?.invoke(
                                        AppPurchaseResultInfo(
                                            orderNo,
                                            true
                                        ).apply { hasShowPurchasedDialog = true })
                                }
                            } else {
                                WelderexLogApi.nLog("startPay() pay success and auth failed showPurchaseFailedDialog()!")
                                // 显示重新提交对话框
                                showRetryDialog(activityRef?.get()) {
                                    handlePayCallback(
                                        orderNo,
                                        true,
                                        purchaseState,
                                        isReceiptNotifyCheck,
                                        inAppPurchaseDataList
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Failures report through purchaseCallback even for mall orders; goodsCallback is not
            // called on this path. The toast and the callback run on the caller's thread.
            WelderexAppUiApi.showToast(R.string.pay_module_pay_failed)
            purchaseCallback?.invoke(AppPurchaseResultInfo(orderNo, false))
            // The order status query runs on a worker thread with an empty result handler. Its
            // exceptions are only logged.
            WelderexAppThreadApi.executeTask {
                try {
                    WelderexAppRequestApi.getOrderStatusByOrderNo(orderNo) {}
                } catch (e: Exception) {
                    WelderexLogApi.nLog("handlePayCallback()->getOrderStatusInfo() exception=${Log.getStackTraceString(e)}")
                }
            }
        }
    }

    /**
     * Builds the resubmit dialog from application string resources. Pressing the positive button
     * runs positiveClick before dismissing the dialog, so a retry starts while the dialog is still
     * showing.
     */
    private fun showRetryDialog(activity: FragmentActivity?, positiveClick: (() -> Unit)?): AlertDialog? {
        return WelderexAppUiApi.showNativeCommonDialog(
            activity,
            AppBaseApplication.getInstance().getString(R.string.pay_module_commit_again_title),
            AppBaseApplication.getInstance().getString(R.string.pay_module_commit_again_content),
            AppBaseApplication.getInstance().getString(R.string.pay_module_commit_again),
            { dialog, _ ->
                positiveClick?.invoke()
                dialog?.dismiss()
            }
        )
    }

    /**
     * This generic entry point, like startStorePay and startChannelPay below, only shows the
     * not-supported toast. No order is created.
     */
    override fun startPay(activity: FragmentActivity, orderData: JSONObject) {
        WelderexAppUiApi.showToast(R.string.pay_module_not_support)
    }

    override fun startStorePay(activity: FragmentActivity, orderData: JSONObject) {
        WelderexAppUiApi.showToast(R.string.pay_module_not_support)
    }

    override fun startChannelPay(activity: FragmentActivity, orderData: JSONObject) {
        WelderexAppUiApi.showToast(R.string.pay_module_not_support)
    }

    /**
     * mPurchaseCallback becomes the active purchaseCallback only after startGrantPay's validation
     * passes.
     */
    override fun startPayWithGrant(
        activity: FragmentActivity?,
        grant: String?,
        ctype: String?,
        priceText: String?,
        quantity: String?,
        unlimited: Boolean?,
        coupons: JSONArray?,
        upcoupon: Boolean,
        appcoupon: String?,
        upcouponCert: String?,
        mPurchaseCallback: ((AppPurchaseResultInfo) -> Unit)?
    ) {
        // A single grant goes through startGrantPay with grants set to null.
        startGrantPay(activity, grant, null, ctype, priceText, quantity, unlimited, coupons, upcoupon, appcoupon, upcouponCert, mPurchaseCallback)
    }

    /**
     * The list is stored in grantList. handlePayCallback later authorizes the whole list and
     * checks its first element.
     */
    override fun startPayWithGrants(
        activity: FragmentActivity?,
        grants: List<String>?,
        ctype: String?,
        priceText: String?,
        quantity: String?,
        unlimited: Boolean?,
        coupons: JSONArray?,
        upcoupon: Boolean,
        appcoupon: String?,
        upcouponCert: String?,
        mPurchaseCallback: ((AppPurchaseResultInfo) -> Unit)?
    ) {
        // A grant list goes through startGrantPay with grant set to null.
        startGrantPay(activity, null, grants, ctype, priceText, quantity, unlimited, coupons, upcoupon, appcoupon, upcouponCert, mPurchaseCallback)
    }

    /**
     * Shared order start for both grant entry points. It resets state, validates the input, checks
     * that the channel app or service is present, and then requests the order on a worker thread.
     */
    private fun startGrantPay(
        activity: FragmentActivity?,
        grant: String?,
        grants: List<String>?,
        ctype: String?,
        priceText: String?,
        quantity: String?,
        unlimited: Boolean?,
        coupons: JSONArray?,
        upcoupon: Boolean,
        appcoupon: String?,
        upcouponCert: String?,
        mPurchaseCallback: ((AppPurchaseResultInfo) -> Unit)?
    ) {
        WelderexLogApi.nLog("startPay() activity=${activity?.localClassName} grant=$grant grants=$grants ctype=$ctype quantity=$quantity unlimited=$unlimited coupons=$coupons upcouponCert=$upcouponCert")
        // State is reset before validation, so an invalid request cannot leave the previous
        // order's number, grants or callback in place. clear() empties the old SoftReference
        // without replacing it.
        this.orderNo = null
        this.payGrant = null
        this.grantList = null
        this.purchaseCallback = null
        this.activityRef?.clear()
        //创建订单
        if (activity == null || (grant.isNullOrEmpty() && grants.isNullOrEmpty()) || ctype.isNullOrEmpty()) {
            val message =
                "startPay() create order params error activity=$activity grant=$grant grants=$grants ctype=$ctype!"
            WelderexLogApi.eLog(message)
            WelderexAppUiApi.showToast(message)
            return
        }
        // Stored only after validation passes. The ctype value is not saved here; payType comes
        // later from onOrderCreated.
        this.activityRef = SoftReference(activity)
        this.purchaseCallback = mPurchaseCallback
        this.payGrant = grant
        this.grantList = grants
        // QR payment works only with a single grant; a grant list alone gets the not-supported
        // toast. This path opens DialogQrPay and makes no createOrder call here.
        if (ctype == "qrpay") {
            //QR支付
            if (grant.isNullOrEmpty()) {
                WelderexAppUiApi.showToast(R.string.pay_module_not_support)
                return
            }
            // 扫码支付展示二维码
            startQrPay(activity, grant, priceText, quantity)
            return
        }
        // vivo支付普通支付宝和微信支付
        if (ctype == "vivoalipay" || ctype == "vivowxpay") {
            // Both vivo types need the vivo SDK plugin package installed. This check runs before
            // the WeChat check below, so a device missing both sees the plugin toast.
            if (!WelderexAppMarketApi.isOtherAppInstalled("com.vivo.sdkplugin")) {
                WelderexAppUiApi.showToast(R.string.pay_module_vivo_plugin_not_installed)
                return
            }
        }
        // vivo WeChat payment also needs the WeChat package.
        if (ctype == "vivowxpay" && !WelderexAppMarketApi.isOtherAppInstalled(
                "com.tencent.mm"
            )
        ) {
            WelderexAppUiApi.showToast(R.string.pay_module_vivo_wx_not_installed)
            return
        }
        //华为移动服务和荣耀移动服务支付
        if (ctype == "huaweipay" || ctype == "huawei_agreement") {
            // The Huawei and Honor types are refused when the matching mobile service is not
            // supported, even if that service was never started by onPayServiceStart.
            if (!WelderexAppEnvApi.isSupportHuaweiHms()) {
                WelderexAppUiApi.showToast(R.string.pay_module_not_support)
                return
            }
        }
        if (ctype == "honorpay" || ctype == "honor_agreement") {
            if (!WelderexAppEnvApi.isSupportHonorHms()) {
                WelderexAppUiApi.showToast(R.string.pay_module_not_support)
                return
            }
        }
        // createOrder gets every order parameter plus this manager and the activity. The returned
        // order number and type must reach onOrderCreated before a channel start method can use
        // them.
        WelderexAppUiApi.showToast(R.string.pay_module_creating_order)
        WelderexAppThreadApi.executeTask {
            WelderexAppRequestApi.createOrder(
                grant,
                ctype,
                quantity,
                unlimited,
                coupons,
                upcoupon,
                appcoupon,
                upcouponCert,
                grants,
                this,
                activity
            )
        }
    }

    /**
     * Starts a mall goods order. The same order fields are reset, but goodsCallback is replaced
     * only after the input passes validation.
     */
    override fun startPayForGoods(
        activity: FragmentActivity?,
        goodsId: String,
        quantity: Int,
        addressId: String,
        ctype: String,
        goodsCallback: ((AppPurchaseResultInfo) -> Unit)?
    ) {
        WelderexLogApi.nLog("startPayForGoods() activity=${activity?.localClassName} goodsId=$goodsId quantity=$quantity addressId=$addressId ctype=$ctype")
        this.orderNo = null
        this.payGrant = null
        this.grantList = null
        this.purchaseCallback = null
        this.activityRef?.clear()
        //创建订单
        if (activity == null || goodsId.isEmpty() || ctype.isEmpty()) {
            val message =
                "startPayForGoods() create order params error activity=$activity goodsId=$goodsId ctype=$ctype!"
            WelderexLogApi.eLog(message)
            WelderexAppUiApi.showToast(message)
            return
        }
        this.activityRef = SoftReference(activity)
        this.goodsCallback = goodsCallback
        WelderexAppUiApi.showToast(R.string.pay_module_creating_order)
        // Sends the goods order request on a worker thread with this manager and the activity.
        WelderexAppThreadApi.executeTask {
            WelderexAppRequestApi.payForGoods(
                goodsId,
                quantity,
                addressId,
                ctype,
                this,
                activity
            )
        }
    }

    /**
     * 支付微信
     */
    override fun startWxPay(activity: FragmentActivity, orderData: JSONObject) {
        // Any exception thrown while building or sending the request is logged and reported as a
        // failed payment.
        try {
            val content = orderData.optString("content")
            // Parses the content field with the shared Moshi adapter. Both a parse error and an
            // empty field give null.
            val wxPayContentInfo = if (!content.isNullOrEmpty()) {
                val adapter = WelderexAppJsonApi.moshi.adapter(WxPayContentInfo::class.java)
                try {
                    adapter.fromJson(content)
                } catch (e: Exception) {
                    WelderexLogApi.exception(WelderexAppJsonApi.TAG, e)
                    null
                }
            } else {
                null
            }
            // Without usable content, the method only logs and returns. No failure is reported
            // through handlePayCallback.
            if (wxPayContentInfo == null) {
                WelderexLogApi.eLog("$logTag->onWxPayStart() wxPayContentInfo is null content=$content")
                return
            }
            // 微信支付
            val payReq = PayReq()
            payReq.appId = wxPayContentInfo.appid
            payReq.partnerId = wxPayContentInfo.partnerid
            payReq.prepayId = wxPayContentInfo.prepayid
            payReq.packageValue = wxPayContentInfo.packagevalue
            payReq.nonceStr = wxPayContentInfo.noncestr
            // The timestamp is converted to a String because PayReq expects text.
            payReq.timeStamp = wxPayContentInfo.timestamp.toString()
            payReq.sign = wxPayContentInfo.sign
            wxApi = AppStore.getInstance().getWxApi()
            // A missing API instance or a missing WeChat app shows a toast and returns without
            // calling handlePayCallback.
            if (wxApi == null || !wxApi!!.isWXAppInstalled) {
                WelderexAppUiApi.showToast(R.string.pay_module_wx_not_installed)
                return
            }
            // When sendReq returns true, the result arrives later through onWeixinPayCallBack.
            // When it returns false, the payment is failed right away.
            val isRequestSent = wxApi?.sendReq(payReq) ?: false
            if (!isRequestSent) {
                // 请求发送失败
                handlePayCallback(orderNo, false)
            }
        } catch (e: Exception) {
            WelderexLogApi.exception(logTag, e)
            handlePayCallback(orderNo, false)
        }
    }

    /**
     * 微信支付回调
     */
    override fun onWeixinPayCallBack(resp: Any?) {
        try {
            // Only a PayResp is handled. Any other object, or null, is ignored without a callback.
            if (resp != null && resp is PayResp) {
                // errCode 0 is the only success. -2 shows the cancel toast before failing, while
                // -5, -4 and every other code fail without a toast.
                when (resp.errCode) {
                    -5 -> {
                        handlePayCallback(orderNo, false)
                    }

                    -4 -> {
                        handlePayCallback(orderNo, false)
                    }

                    -2 -> {
                        // 取消支付
                        WelderexAppUiApi.showToast(R.string.pay_module_pay_cancel)
                        handlePayCallback(orderNo, false)
                    }

                    0 -> {
                        handlePayCallback(orderNo, true)
                    }

                    else -> {
                        handlePayCallback(orderNo, false)
                    }
                }
                WelderexLogApi.nLog("onWxPayStart() onWeixinPayCallBack() errCode=${resp.errCode} extData=${resp.extData}")
            }
        } catch (e: Exception) {
            WelderexLogApi.exception(logTag, e)
        }
    }

    /**
     * 支付宝支付
     */
    override fun startAliPay(activity: FragmentActivity, orderData: JSONObject) {
        // payV2 returns its result only after the Alipay flow ends, and the map is read directly
        // here. Exceptions are reported as a failed payment.
        try {
            val content = orderData.optString("content")
            val aliPayTask = PayTask(activity)
            val result = aliPayTask.payV2(content, true)
            if (result != null) {
                var resultStatus: String? = null
                // Scans the map for the resultStatus key. When the key is absent, the status stays
                // null and falls into the failure branch.
                for (key in result.keys) {
                    if ("resultStatus" == key) {
                        resultStatus = result[key]
                    }
                }
                WelderexLogApi.nLog("onAliPayStart() resultStatus=$resultStatus")
                // 9000, 6004 and 8000 go down the success path, so the grant check in
                // handlePayCallback decides the final result. 4000 fails with the cancel toast,
                // and 6001 and any other status fail without a toast.
                when (resultStatus) {
                    "9000" -> {
                        // 支付成功
                        handlePayCallback(orderNo, true)
                    }

                    "4000" -> {
                        handlePayCallback(orderNo, false)
                        // 订单支付失败
                        WelderexAppUiApi.showToast(R.string.pay_module_pay_cancel)
                    }

                    "6001" -> {
                        // 取消支付
                        handlePayCallback(orderNo, false)
                    }

                    "6004" -> {
                        // 支付结果未知 (可能已经支付成功)
                        handlePayCallback(orderNo, true)
                    }

                    "8000" -> {
                        // 正在处理中
                        handlePayCallback(orderNo, true)
                    }

                    else -> {
                        handlePayCallback(orderNo, false)
                    }
                }
            } else {
                // A null result map is treated as a failed payment.
                handlePayCallback(orderNo, false)
            }
        } catch (e: Exception) {
            WelderexLogApi.exception(logTag, e)
            handlePayCallback(orderNo, false)
        }
    }

    /**
     * Alipay order payments use the same flow as startAliPay.
     */
    override fun startAliPayOrder(activity: FragmentActivity, orderData: JSONObject) {
        startAliPay(activity, orderData)
    }

    /**
     * 支付华为
     */
    override fun startHuaweiPay(activity: FragmentActivity, orderData: JSONObject) {
        try {
            val content = orderData.optString("content")
            // Needs the content JSON and the orderNo from onOrderCreated. When either is missing,
            // a toast is shown and no result is reported.
            if (content.isNullOrEmpty() || orderNo.isNullOrEmpty()) {
                WelderexAppUiApi.showToast(R.string.pay_module_order_info_error)
                return
            }
            // The purchase page result comes back through onHuaweiPayCallBack only when the
            // activity is an AppDispatcherActivity. With any other activity, this listener is not
            // set here.
            if (activity is AppDispatcherActivity) {
                activity.setOnActivityResultListener(this::onHuaweiPayCallBack)
            }
            // Content that is not valid JSON throws and ends in the catch block as a failed
            // payment. A missing priceType defaults to 1.
            val contentObject = JSONObject(content)
            val productId = contentObject.optString("productId")
            val developerPayload = contentObject.optString("developerPayload")
            val priceType = contentObject.optInt("priceType", 1)
            val iapClient = com.huawei.hms.iap.Iap.getIapClient(activity)
            // Only priceType 0, 1 and 2 are handled; any other value does nothing and reports
            // nothing. Each branch checks owned purchases first and opens the purchase page only
            // if the product is not owned.
            when (priceType) {
                0 -> {
                    // If the product is already owned, checkHuaweiOwnedPurchases calls
                    // handlePayCallback itself with purchaseState 2. Otherwise, or if the query
                    // fails, it runs the lambda that creates the purchase intent.
                    checkHuaweiOwnedPurchases(
                        iapClient,
                        priceType,
                        productId,
                        orderNo!!,
                        null
                    ) {
                        val task =
                            iapClient.createPurchaseIntent(
                                PurchaseIntentReq().apply {
                                    this.productId = productId
                                    this.priceType = priceType
                                    this.developerPayload = developerPayload
                                }
                            )
                        // A null result is only logged, and no result is reported.
                        task.addOnSuccessListener { result ->
                            if (result == null) {
                                WelderexLogApi.nLog("[华为支付] createPurchaseIntent()->onSuccess() result is null")
                                return@addOnSuccessListener
                            }
                            val status = result.status
                            // 拉起支付页面
                            status.startResolutionForResult(activity, 4002)
                        }.addOnFailureListener { error ->
                            if (error is IapApiException) {
                                val status = error.status
                                val returnCode = error.statusCode
                                WelderexLogApi.nLog("[华为支付] createPurchaseIntent()->onFailure() statusCode=${status.statusCode} statusMessage=${status.statusMessage} returnCode=$returnCode")
                                // 60051 is reported as success and 60000 as a cancellation with a
                                // toast. 60052 is only logged and reports nothing, and any other
                                // code fails.
                                when (status.statusCode) {
                                    60052 -> {
                                        WelderexLogApi.eLog("[华为支付] onPayServiceStart()->createPurchaseIntent()->onFailure() statusCode=${status.statusCode} order product not owned")
                                    }

                                    60051 -> {
                                        // 商品已购买
                                        handlePayCallback(orderNo, true)
                                    }

                                    60000 -> {
                                        // 取消支付
                                        handlePayCallback(orderNo, false)
                                        WelderexAppUiApi.showToast(R.string.pay_module_pay_cancel)
                                    }

                                    else -> {
                                        WelderexLogApi.eLog("[华为支付] onPayServiceStart()->createPurchaseIntent()->onFailure() error statusCode=${status.statusCode} other error")
                                        handlePayCallback(orderNo, false)
                                    }
                                }
                            } else {
                                WelderexLogApi.nLog("[华为支付] onHuaweiPayStart()->createPurchaseIntent()->onFailure() error=${Log.getStackTraceString(error)}")
                            }
                        }
                    }
                }

                // Same flow as priceType 0, with two differences: there is no null check on the
                // result, and 60052 falls into the failure branch.
                1 -> {
                    checkHuaweiOwnedPurchases(
                        iapClient,
                        priceType,
                        productId,
                        orderNo!!,
                        null
                    ) {
                        val task = iapClient.createPurchaseIntent(
                            PurchaseIntentReq().apply {
                                this.productId = productId
                                this.priceType = priceType
                                this.developerPayload = developerPayload
                            }
                        )
                        task.addOnSuccessListener { result ->
                            //拉起支付页面
                            result.status.startResolutionForResult(activity, 4002)
                        }.addOnFailureListener { error ->
                            if (error is IapApiException) {
                                val status = error.status
                                WelderexLogApi.eLog("[华为支付] onPayServiceStart()->createPurchaseIntent()->onFailure() error statusCode=${status.statusCode}")
                                when (status.statusCode) {
                                    60000 -> {
                                        // 取消支付
                                        handlePayCallback(orderNo, false)
                                        WelderexAppUiApi.showToast(R.string.pay_module_pay_cancel)
                                    }

                                    60051 -> {
                                        // 商品已购买
                                        handlePayCallback(orderNo, true)
                                    }

                                    else -> {
                                        handlePayCallback(orderNo, false)
                                    }
                                }
                            } else {
                                WelderexLogApi.nLog("[华为支付] onPayServiceStart()->createPurchaseIntent()->onFailure() error=${Log.getStackTraceString(error)}")
                            }
                        }
                    }
                }

                // Same flow as priceType 1; only the failure log level differs.
                2 -> {
                    checkHuaweiOwnedPurchases(
                        iapClient,
                        priceType,
                        productId,
                        orderNo!!,
                        null
                    ) {
                        val task =
                            iapClient.createPurchaseIntent(
                                PurchaseIntentReq().apply {
                                    this.productId = productId
                                    this.priceType = priceType
                                    this.developerPayload = developerPayload
                                }
                            )
                        task.addOnSuccessListener { result ->
                            val status = result.status
                            status.startResolutionForResult(activity, 4002)
                        }.addOnFailureListener { error ->
                            if (error is IapApiException) {
                                val status = error.status
                                WelderexLogApi.nLog("[华为支付] onPayServiceStart()->createPurchaseIntent()->onFailure() error statusCode=${status.statusCode}")
                                when (status.statusCode) {
                                    60000 -> {
                                        // 取消支付
                                        handlePayCallback(orderNo, false)
                                        WelderexAppUiApi.showToast(R.string.pay_module_pay_cancel)
                                    }

                                    60051 -> {
                                        // 商品已购买
                                        handlePayCallback(orderNo, true)
                                    }

                                    else -> {
                                        handlePayCallback(orderNo, false)
                                    }
                                }
                            } else {
                                WelderexLogApi.nLog("[华为支付] onPayServiceStart()->createPurchaseIntent()->onFailure() error=${Log.getStackTraceString(error)}")
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception from parsing or SDK calls is logged and reported as a failed payment
            // with no purchase state.
            WelderexLogApi.exception(logTag, e)
            handlePayCallback(orderNo, false, null)
        }
    }

    /**
     * 支付荣耀
     */
    override fun startHonorPay(activity: FragmentActivity, orderData: JSONObject) {
        try {
            val content = orderData.optString("content")
            // Same preconditions as startHuaweiPay: the content JSON and orderNo must both be
            // present.
            if (content.isNullOrEmpty() || orderNo.isNullOrEmpty()) {
                WelderexAppUiApi.showToast(R.string.pay_module_order_info_error)
                return
            }
            if (activity is AppDispatcherActivity) {
                // Registers onHonorPayCallBack to receive the purchase page result, again only for
                // an AppDispatcherActivity.
                activity.setOnActivityResultListener(this::onHonorPayCallBack)
            }
            val contentJsonObject = JSONObject(content)
            val productId = contentJsonObject.optString("productId")
            val developerPayload = contentJsonObject.optString("developerPayload")
            val priceType = contentJsonObject.optInt("priceType", 1)
            val iapClient = Iap.getIapClient(activity)
            // Only priceType 0, 1 and 2 are handled, each after checkHonorOwnedPurchases. Any
            // intent-creation failure reports a failed payment, whatever its error code.
            when (priceType) {
                0 -> {
                    checkHonorOwnedPurchases(
                        iapClient,
                        priceType,
                        productId,
                        orderNo!!,
                        null
                    ) {
                        val task =
                            iapClient.createPurchaseIntent(
                                com.hihonor.iap.sdk.bean.PurchaseIntentReq().apply {
                                    this.productId = productId
                                    this.priceType = priceType
                                    this.developerPayload = developerPayload
                                }
                            )
                        // A result with a null status is only logged, and no result is reported.
                        task.addOnSuccessListener { result ->
                            if (result.status != null) {
                                result.status.startResolutionForResult(activity, 4002)
                            } else {
                                WelderexLogApi.nLog("[荣耀支付] onPayServiceStart()->createPurchaseIntent()->onSuccess() result is null")
                            }
                        }.addOnFailureListener { error ->
                            WelderexLogApi.nLog("[荣耀支付] onHonorPayStart()->createPurchaseIntent()->onFailure() error=${error.errorCode} message=${error.message}")
                            handlePayCallback(orderNo, false)
                        }
                    }
                }

                1 -> {
                    checkHonorOwnedPurchases(
                        iapClient,
                        priceType,
                        productId,
                        orderNo!!,
                        null
                    ) {
                        val task =
                            iapClient.createPurchaseIntent(
                                com.hihonor.iap.sdk.bean.PurchaseIntentReq().apply {
                                    this.productId = productId
                                    this.priceType = priceType
                                    this.developerPayload = developerPayload
                                }
                            )
                        task.addOnSuccessListener { result ->
                            if (result.status != null) {
                                result.status.startResolutionForResult(activity, 4002)
                            } else {
                                WelderexLogApi.nLog("[荣耀支付] onPayServiceStart()->createPurchaseIntent()->onSuccess() result is null")
                            }
                        }.addOnFailureListener { error ->
                            WelderexLogApi.nLog("[荣耀支付] onHonorPayStart()->createPurchaseIntent()->onFailure() error=${error.errorCode} message=${error.message}")
                            handlePayCallback(orderNo, false)
                        }
                    }
                }

                2 -> {
                    checkHonorOwnedPurchases(
                        iapClient,
                        priceType,
                        productId,
                        orderNo!!,
                        null
                    ) {
                        val task =
                            iapClient.createPurchaseIntent(
                                com.hihonor.iap.sdk.bean.PurchaseIntentReq().apply {
                                    this.productId = productId
                                    this.priceType = priceType
                                    this.developerPayload = developerPayload
                                }
                            )
                        // This branch null-checks the result itself rather than its status.
                        task.addOnSuccessListener { result ->
                            if (result != null) {
                                result.status.startResolutionForResult(activity, 4002)
                            } else {
                                WelderexLogApi.nLog("[荣耀支付] onPayServiceStart()->createPurchaseIntent()->onSuccess() result is null")
                            }
                        }.addOnFailureListener { error ->
                            WelderexLogApi.nLog("[荣耀支付] onHonorPayStart()->createPurchaseIntent()->onFailure() error=${error.errorCode} message=${error.message}")
                            handlePayCallback(orderNo, false)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged and reported as a failed payment.
            WelderexLogApi.exception(logTag, e)
            handlePayCallback(orderNo, false, null)
        }

    }

    /**
     * 查询华为已拥有的商品，未拥有时执行 onNotOwned
     */
    internal fun checkHuaweiOwnedPurchases(
        iapClient: IapClient,
        priceType: Int,
        productId: String,
        orderNo: String,
        continuationToken: String?,
        onNotOwned: (() -> Unit)? = null
    ) {
        // Pages through owned purchases. On each page, the first data string whose parsed
        // productId matches is treated as owned. If there is no match and the page has a
        // continuation token, the next page is fetched recursively; otherwise onNotOwned runs.
        // Example: page 1 has no match and token t1, and page 2 matches, so handlePayCallback runs
        // with purchaseState 2.
        IapRequestHelper.obtainOwnedPurchases(
            iapClient,
            priceType,
            continuationToken,
            object : IapApiCallback<OwnedPurchasesResult> {
                override fun onSuccess(result: OwnedPurchasesResult?) {
                    // Each purchase data string is parsed into InAppPurchaseData just to compare
                    // its productId. The matching string is parsed again below for
                    // handlePayCallback.
                    val ownedData = result?.inAppPurchaseDataList?.firstOrNull {
                        InAppPurchaseData(it).productId == productId
                    }
                    when {
                        // An owned product is reported as success with purchaseState 2 and the
                        // receipt check on. That sends it down the renewal branch of
                        // handlePayCallback, and no purchase page is opened.
                        ownedData != null -> handlePayCallback(
                            orderNo,
                            true,
                            2,
                            true,
                            listOf(ownedData),
                            InAppPurchaseData(ownedData)
                        )

                        !result?.continuationToken.isNullOrEmpty() -> checkHuaweiOwnedPurchases(
                            iapClient,
                            priceType,
                            productId,
                            orderNo,
                            result?.continuationToken,
                            onNotOwned
                        )

                        else -> onNotOwned?.invoke()
                    }
                }

                // A failed query on any page runs onNotOwned, so the purchase page is opened
                // instead of ending the flow.
                override fun onFail(e: Exception?) {
                    WelderexLogApi.nLog("[华为支付] obtainOwnedPurchases()->onFail() continuationToken=$continuationToken error=${Log.getStackTraceString(e)}")
                    onNotOwned?.invoke()
                }
            })
    }

    /**
     * 查询荣耀已拥有的商品，未拥有时执行 onNotOwned
     */
    internal fun checkHonorOwnedPurchases(
        iapClient: com.hihonor.iap.sdk.IapClient,
        priceType: Int,
        productId: String,
        orderNo: String,
        continuationToken: String?,
        onNotOwned: (() -> Unit)? = null
    ) {
        HonorIapRequestHelper.obtainOwnedPurchases(
            iapClient,
            priceType,
            continuationToken,
            object : HonorIapApiCallback<com.hihonor.iap.sdk.bean.OwnedPurchasesResult> {
                override fun onSuccess(result: com.hihonor.iap.sdk.bean.OwnedPurchasesResult?) {
                    // Each purchaseProductInfo JSON string is parsed into a PurchaseProductInfo.
                    // An entry that parses to null cannot match.
                    val ownedResult = result?.purchaseList?.firstOrNull {
                        (JsonUtil.parse(it.purchaseProductInfo, PurchaseProductInfo::class.java) as PurchaseProductInfo?)?.productId == productId
                    }
                    when {
                        // The owned Honor item is reported like the Huawei one: success,
                        // purchaseState 2, receipt check on. The raw JSON is sent for the receipt,
                        // and the parsed object is used for the renewal dialog.
                        ownedResult != null -> handlePayCallback(
                            orderNo,
                            true,
                            2,
                            true,
                            listOf(ownedResult.purchaseProductInfo),
                            JsonUtil.parse(ownedResult.purchaseProductInfo, PurchaseProductInfo::class.java)
                        )

                        !result?.continuationToken.isNullOrEmpty() -> checkHonorOwnedPurchases(
                            iapClient,
                            priceType,
                            productId,
                            orderNo,
                            result?.continuationToken,
                            onNotOwned
                        )

                        else -> onNotOwned?.invoke()
                    }
                }

                // A query failure runs onNotOwned, so the purchase continues to the purchase page.
                override fun onFail(e: Exception?) {
                    WelderexLogApi.nLog("[荣耀支付] obtainOwnedPurchases()->onFail() continuationToken=$continuationToken error=${Log.getStackTraceString(e)}")
                    onNotOwned?.invoke()
                }
            })
    }

    override fun startQrPay(
        activity: FragmentActivity,
        grant: String,
        priceText: String?,
        quantity: String?
    ) {
        //支付宝扫码支付
        val qrPayDialog = DialogQrPay.newInstance(grant, priceText, quantity)
        qrPayDialog.setOnPayResultListener { orderNo, isPaySuccess ->
            handlePayCallback(orderNo, isPaySuccess)
        }
        qrPayDialog.show(activity.supportFragmentManager, DialogQrPay::class.java.simpleName)
    }

    /**
     * 华为移动服务支付回调
     */
    override fun onHuaweiPayCallBack(requestCode: Int, resultCode: Int, data: Intent?) {
        WelderexLogApi.nLog("onHuaweiPayCallBack() requestCode=$requestCode resultCode=$resultCode")
        try {
            WelderexLogApi.nLog("[华为支付] onHuaweiPayCallBack() requestCode=$requestCode")
            // Clears the application's pay callback before the result is handled, including when
            // the request code is not 4002.
            AppBaseApplication.getInstance().setPayCallback(null, null)
            when (requestCode) {
                4002 -> {
                    // Missing result data is only logged, and no result is reported.
                    if (data == null) {
                        WelderexLogApi.eLog("[华为支付] onHuaweiPayCallBack() resultCode=$resultCode data is null")
                        return
                    }
                    // The client is built from activityRef, which may already be null if the
                    // activity was reclaimed.
                    val iapClient = com.huawei.hms.iap.Iap.getIapClient(activityRef?.get())
                    val purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data)
                    WelderexLogApi.nLog("[华为支付] onHuaweiPayCallBack() returnCode=${purchaseResultInfo.returnCode}")
                    // Only return code 0 leads to a receipt check. 60051 succeeds without one,
                    // 60000 fails with the cancel toast, and -1, 60003 and every other code fail.
                    when (purchaseResultInfo.returnCode) {
                        0 -> {
                            WelderexLogApi.nLog("[华为支付]->支付成功 inAppPurchaseData=${purchaseResultInfo.inAppPurchaseData}")
                            try {
                                // 支付成功后，获取支付信息
                                val payPurchaseData =
                                    InAppPurchaseData(
                                        purchaseResultInfo.inAppPurchaseData
                                    )
                                // Only purchaseState 0 is reported. Any other state ends without a
                                // callback, as does a parse exception, which is only logged.
                                if (payPurchaseData.purchaseState == 0) {
                                    handlePayCallback(
                                        orderNo,
                                        true,
                                        null,
                                        isReceiptNotifyCheck = true,
                                        inAppPurchaseDataList = listOf(purchaseResultInfo.inAppPurchaseData!!)
                                    )
                                }
                            } catch (exception: Exception) {
                                WelderexLogApi.exception(logTag, exception)
                            }
                        }

                        60000 -> {
                            // 用户取消支付
                            WelderexLogApi.nLog("[华为支付]->取消支付")
                            WelderexAppUiApi.showToast(R.string.pay_module_pay_cancel)
                            handlePayCallback(orderNo, false, null)
                        }

                        60051 -> {
                            // 商品已拥有
                            WelderexLogApi.nLog("[华为支付]->重复购买")
                            handlePayCallback(orderNo, true, null)
                        }

                        -1 -> {
                            WelderexLogApi.nLog("[华为支付]->支付失败")
                            handlePayCallback(orderNo, false, null)
                        }

                        60003 -> {
                            WelderexLogApi.nLog("[华为支付]->支付产品错误")
                            handlePayCallback(orderNo, false, null)
                        }

                        else -> {
                            WelderexLogApi.nLog("[华为支付]->returnCode exception=${purchaseResultInfo.returnCode}")
                            handlePayCallback(orderNo, false, null)
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            WelderexLogApi.nLog("[华为支付] onHuaweiPayCallBack()->exception()")
            WelderexLogApi.exception(logTag, exception)
        }
    }

    /**
     * 荣耀移动服务支付回调
     */
    override fun onHonorPayCallBack(requestCode: Int, resultCode: Int, data: Intent?) {
        WelderexLogApi.nLog("onHonorPayCallBack() requestCode=$requestCode resultCode=$resultCode")
        try {
            WelderexLogApi.nLog("[荣耀支付] onHonorPayCallBack() requestCode=$requestCode")
            AppBaseApplication.getInstance().setPayCallback(null, null)
            // Only request code 4002 with resultCode -1 (Activity.RESULT_OK) is processed. Every
            // other combination returns without reporting a result.
            if (requestCode != 4002 || resultCode != -1) {
                return
            }
            if (data == null) {
                WelderexLogApi.eLog("[荣耀支付] onHonorPayCallBack() resultCode=$resultCode data is null")
                return
            }
            // When no purchase info can be read from the intent, the payment is treated as
            // cancelled, with the toast and a failed result.
            val purchaseResultInfo = IapUtil.parsePurchaseResultInfoFromIntent(data)
            if (purchaseResultInfo == null) {
                WelderexLogApi.nLog("[荣耀支付]->取消支付")
                WelderexAppUiApi.showToast(R.string.pay_module_pay_cancel)
                handlePayCallback(orderNo, false, null)
                return
            }
            try {
                val purchaseInfo = JsonUtil.parse(
                    purchaseResultInfo.purchaseProductInfo,
                    PurchaseProductInfo::class.java
                ) as PurchaseProductInfo?
                WelderexLogApi.nLog("[荣耀支付] onHonorPayCallBack() purchaseState=${purchaseInfo?.purchaseState}")
                val purchaseState = purchaseInfo?.purchaseState
                // States 1 to 4 fail. Any other non-zero or null state returns without a result.
                // Only state 0 continues to success.
                if (purchaseState == 1 || purchaseState == 2 || purchaseState == 3 || purchaseState == 4) {
                    WelderexLogApi.nLog("[荣耀支付]->支付失败")
                    handlePayCallback(orderNo, false, null)
                    return
                }
                if (purchaseState != 0) {
                    return
                }
                WelderexLogApi.nLog("[荣耀支付]->支付成功 productId=${purchaseInfo?.productId} productType=${purchaseInfo?.productType} isSandbox=${purchaseInfo?.isSandbox}")
                // Success sends the raw purchaseProductInfo JSON so handlePayCallback can run the
                // Honor receipt check.
                handlePayCallback(
                    orderNo,
                    true,
                    null,
                    isReceiptNotifyCheck = true,
                    inAppPurchaseDataList = listOf(purchaseResultInfo.purchaseProductInfo!!)
                )
            } catch (exception: Exception) {
                WelderexLogApi.exception(logTag, exception)
            }
        } catch (exception: Exception) {
            WelderexLogApi.nLog("[荣耀支付] onHonorPayCallBack()->exception()")
            WelderexLogApi.exception(logTag, exception)
        }
    }

    /**
     * vivo付款
     */
    private fun startVivoUnionPay(
        activity: FragmentActivity,
        payType: String,
        orderData: JSONObject
    ) {
        try {
            val content = orderData.optString("content")
            // Content that is not valid JSON throws and is reported as a failure by the catch
            // block. An empty object fails right away.
            val orderContent = JSONObject(content)
            if (orderContent.length() <= 0) {
                handlePayCallback(orderNo, false)
                return
            }
            val orderAmount = orderContent.optString("orderAmount")
            val appId = orderContent.optString("appId")
            val orderNumber = orderContent.optString("cpOrderNumber")
            val productName = orderContent.optString("productName")
            val productDesc = orderContent.optString("productDesc")
            val extUid = orderContent.optString("extuid")
            val notifyUrl = orderContent.optString("notifyUrl")
            val vivoSignature = orderContent.optString("vivoSignature")
            // Each order field is copied from the content JSON into VivoPayInfo. A missing key
            // becomes an empty string, because optString returns one.
            val params = VivoPayInfo.Builder()
                .setAppId(appId)
                .setCpOrderNo(orderNumber)
                .setNotifyUrl(notifyUrl)
                .setOrderAmount(orderAmount)
                .setProductDesc(productDesc)
                .setProductName(productName)
                .setVivoSignature(vivoSignature)
                .setExtUid(extUid)
                .build()
            // 微信支付为 1，支付宝支付为 2
            val payMode = if ("vivowxpay" == payType) 1 else 2
            // Result 0 succeeds, -1 fails with the cancel toast, and -100 and all other codes fail
            // without a toast.
            VivoUnionHelper.payNowV2(
                activity,
                params,
                { result, orderResultInfo ->
                    WelderexLogApi.nLog("onVivoPayStart() onVivoPayResult() transNo=${orderResultInfo?.transNo} cpOrderNumber=${orderResultInfo?.cpOrderNumber} result code=$result")
                    when (result) {
                        0 -> {
                            //支付成功
                            handlePayCallback(orderNo, true)
                            // The order is reported complete to the vivo SDK after
                            // handlePayCallback is called, using the transNo from the result info,
                            // which may be null.
                            VivoUnionHelper.reportOrderComplete(
                                orderResultInfo?.transNo,
                                false
                            )
                        }

                        -1 -> {
                            WelderexAppUiApi.showToast(R.string.pay_module_pay_cancel)
                            handlePayCallback(orderNo, false)
                        }

                        -100 -> {
                            handlePayCallback(orderNo, false)
                        }

                        else -> {
                            handlePayCallback(orderNo, false)
                        }
                    }
                },
                payMode
            )
        } catch (e: Exception) {
            WelderexLogApi.exception(logTag, e)
            handlePayCallback(orderNo, false)
        }
    }

    /**
     * 支付vivo支付宝
     */
    override fun startVivoAlipay(activity: FragmentActivity, orderData: JSONObject) {
        // Fixes payType to the Alipay string, so startVivoUnionPay chooses pay mode 2.
        startVivoUnionPay(
            activity,
            "vivoalipay",
            orderData
        )
    }

    /**
     * 支付vivo微信
     */
    override fun startVivoWxPay(activity: FragmentActivity, orderData: JSONObject) {
        // Fixes payType to the WeChat string, so startVivoUnionPay chooses pay mode 1.
        startVivoUnionPay(
            activity,
            "vivowxpay",
            orderData
        )
    }

    /**
     * 支付宝签约
     */
    private fun startAlipaySign(signScheme: String) {
        // Opens the signing scheme only when the Alipay package is installed. Otherwise it shows a
        // toast.
        if (WelderexAppMarketApi.isOtherAppInstalled("com.eg.android.AlipayGphone")) {
            // 启动支付宝
            WelderexLogApi.nLog("onPaySuccess() alipay sign_scheme=${signScheme}")
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(signScheme))
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            AppBaseApplication.getInstance().startActivity(intent)
        } else {
            // 支付宝未安装
            WelderexAppUiApi.showToast(R.string.pay_module_alipay_not_installed)
        }
    }
}
