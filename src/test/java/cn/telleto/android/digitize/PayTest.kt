/*
 * Drives the app's pay service under Robolectric against a local backend, checking which vendor
 * service starts, which channels refuse an order, how each SDK's answer becomes a callback result,
 * and what the server records. Each test opens an AppDispatcherActivity through open, with a faked
 * manufacturer and installed packages. It then starts a purchase with start or buy and pumps the
 * main looper through TestBackend.waitUntil until the results or goods lists grow. The fake SDK
 * answers are static and shared, so unpaid resets them after each test. receipts keeps only the
 * server receipts for this test's own random grant.
 */
package cn.telleto.android.digitize

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.alipay.sdk.app.PayTask
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tencent.mm.opensdk.modelpay.PayResp
import com.vivo.unionsdk.open.VivoUnionSDK
import com.welderex.framework.api.WelderexAppAuthApi
import com.welderex.framework.api.WelderexAppEnvApi
import com.welderex.framework.base.AppBaseApplication
import com.welderex.framework.base.AppDispatcherActivity
import com.welderex.framework.repo.pay.pojo.AppPurchaseResultInfo
import com.welderex.pay.ui.DialogQrPay
import com.welderex.server.BackendServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import welderex.hub.AccountHelper
import welderex.hub.FlagDelegate
import welderex.hub.R
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import com.hihonor.iap.sdk.IapClient as HonorIap
import com.huawei.hms.iap.IapClient as HuaweiIap

@RunWith(RobolectricTestRunner::class)
class PayTest {
    /**
     * Assigned in agree before every test; TestBackend hands back the same lazily started server
     * each time, so its orders and receipts carry over between tests.
     */
    private lateinit var server: BackendServer
    private lateinit var activity: AppDispatcherActivity
    /**
     * Getters rather than stored values, so each access reads the application instance current at
     * that moment.
     */
    private val app get() = AppBaseApplication.getInstance()
    private val pay get() = app.payService
    /**
     * Synchronized because waitUntil polls these lists from the test thread while callbacks may be
     * added from other threads. results collects membership callbacks and goods collects
     * mall-order callbacks. Tests compare a size taken before a call to find the new entry.
     */
    private val results = Collections.synchronizedList(mutableListOf<AppPurchaseResultInfo>())
    private val goods = Collections.synchronizedList(mutableListOf<AppPurchaseResultInfo>())
    /**
     * Expiry in milliseconds, written into the fake Huawei and Honor purchase records and expected
     * back, formatted as a date, in the renewal dialog.
     */
    private val expires = 1767225600000L
    /**
     * Random per test instance, so receipts and markPaid touch only this test's purchases.
     */
    private val grant = "vip_" + UUID.randomUUID() // the backend replacement keeps what tests paid

    @Before
    fun agree() {
        // Also sets the agreed-policy flag, without which requests to the server are refused (see
        // requestServerData2RefusesFailsAndCountsFreeCalls).
        server = TestBackend.agreed()
    }

    @After
    fun unpaid() {
        // Returns each fake SDK to an unpaid answer: Alipay 6001, which the last test treats as
        // neither paid nor cancelled; vivo -1 with no token; and both IAP clients owning nothing.
        // These settings are static and would otherwise leak into the next test.
        PayTask.setResultStatus("6001")
        VivoUnionSDK.setPayResult(-1, null)
        HuaweiIap.setOwnedPurchases()
        HonorIap.setOwnedPurchases()
    }

    /**
     * Packages are installed before the activity is built, so the pay service sees them when the
     * activity starts. A second call in one test builds a new activity over the same application,
     * and packages installed earlier stay installed.
     */
    private fun open(maker: String, vararg apps: String) {
        ShadowBuild.setManufacturer(maker)
        apps.forEach { shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it }) }
        activity = Robolectric.buildActivity(AppDispatcherActivity::class.java).setup().get()
    }

    private fun start(ctype: String?, grant: String? = this.grant) {
        // Quantity "2" at ¥9.9 is why the server records an amount of 19.80. The looper is idled
        // once so that synchronous refusals have shown their toast before the caller checks.
        pay.startPayWithGrant(activity, grant, ctype, "¥9.9", "2", null, null, false, null, null) { results += it }
        ShadowLooper.idleMainLooper()
    }

    /** Buys two months of vip through [ctype] and waits for the result; gives the server's order. */
    private fun buy(ctype: String): JSONObject {
        // The count is taken first so that the wait ends on this purchase's result and not an
        // earlier one.
        val n = results.size
        start(ctype)
        TestBackend.waitUntil { results.size > n }
        // The order is looked up by the number carried in the newest callback.
        return server.order(results.last().orderNo)
    }

    private fun receipts() = server.receipts().filter { it.optString("grant") == grant }
    private fun text(res: Int) = app.getString(res)
    /**
     * True if a toast with this string has been shown since the last ShadowToast.reset.
     */
    private fun shown(res: Int) = ShadowToast.showedToast(text(res))

    /** What [answer] reported at once: (the callback's isSuccess or null, whether "cancelled" showed). */
    private fun reported(answer: () -> Unit): Pair<Boolean?, Boolean> {
        val n = results.size
        ShadowToast.reset()
        answer()
        ShadowLooper.idleMainLooper()
        // singleOrNull gives null when no callback, or more than one, arrived during answer. The
        // Boolean says whether the cancel toast appeared.
        return results.drop(n).singleOrNull()?.isSuccess to shown(R.string.pay_module_pay_cancel)
    }

    /**
     * Only the latest dialog is checked. It must be an AlertDialog that is still showing with
     * exactly this message, so an older dialog behind it is never matched.
     */
    private fun dialog(content: String): AlertDialog? = (ShadowDialog.getLatestDialog() as? AlertDialog)
        ?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == content }

    private fun awaitRetryDialog(): AlertDialog {
        // This is the dialog shown once a paid result has been reported but the server does not
        // yet hold the grant (see the Huawei verification test).
        TestBackend.waitUntil { dialog(text(R.string.pay_module_commit_again_content)) != null }
        return dialog(text(R.string.pay_module_commit_again_content))!!
    }

    private fun huawei(product: String, state: Int = 0) =
        """{"productId":"$product","productName":"VIP","purchaseState":$state,"price":2000,"renewPrice":1990,"expirationDate":$expires}"""

    private fun honor(product: String, state: Int = 0) =
        """{"productId":"$product","productName":"VIP","purchaseState":$state,"price":"19.90","subscription":{"subscriptionState":1,"cancelTime":"$expires"}}"""

    @Test
    fun payServiceStartsOnlyTheServiceOfTheDevicesVendor() {
        FlagDelegate.store["0050"] = "true" // the debug flag shows each service start in a toast
        val starts = listOf(R.string.pay_module_huawei_service_start, R.string.pay_module_vivo_service_start,
            R.string.pay_module_honor_service_start)
        // started is the index in starts of the one toast expected, and -1 means none. So Xiaomi
        // expects all three toasts absent.
        for ((maker, started) in listOf("HUAWEI" to 0, "vivo" to 1, "HONOR" to 2, "Xiaomi" to -1)) {
            ShadowToast.reset()
            open(maker)
            ShadowLooper.idleMainLooper()
            // Compares the whole pattern, for vivo [false, true, false], with the maker as the
            // failure message.
            assertEquals(maker, starts.indices.map { it == started }, starts.map { shown(it) })
        }
    }

    @Test
    fun membershipIsRefusedOrPaidThroughTheChannelOfItsOrder() {
        open("Xiaomi")
        // A null grant, and in the next call a null ctype, are refused before any order is made.
        start("alipay", grant = null)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("startPay() create order params error"))
        start(null)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("startPay() create order params error"))
        // qrpay through the multi-grant entry point is refused as not supported.
        pay.startPayWithGrants(activity, listOf(grant), "qrpay", null, null, null, null, false, null, null, null)
        ShadowLooper.idleMainLooper()
        assertEquals(text(R.string.pay_module_not_support), ShadowToast.getTextOfLatestToast())
        // On a Xiaomi device without vendor packages, the Huawei and Honor channels are refused as
        // unsupported, and vivoalipay names the missing plugin.
        for ((ctype, refusal) in listOf("huaweipay" to R.string.pay_module_not_support,
                "honor_agreement" to R.string.pay_module_not_support, "vivoalipay" to R.string.pay_module_vivo_plugin_not_installed)) {
            start(ctype)
            assertEquals(ctype, text(refusal), ShadowToast.getTextOfLatestToast())
        }
        open("vivo", "com.vivo.sdkplugin")
        start("vivowxpay")
        assertEquals(text(R.string.pay_module_vivo_wx_not_installed), ShadowToast.getTextOfLatestToast())
        // With the vivo plugin but no WeChat app, vivowxpay is refused before an order is created,
        // so the creating-order toast never appears.
        assertFalse(shown(R.string.pay_module_creating_order))

        // Plain wxpay, by contrast, creates the order first, then reports WeChat missing and gives
        // no callback.
        start("wxpay")
        TestBackend.waitUntil { shown(R.string.pay_module_wx_not_installed) }
        assertTrue(shown(R.string.pay_module_creating_order))
        assertTrue(results.isEmpty())
        // With every package installed and the fake SDKs answering unpaid, each channel creates an
        // order for 9.9 × 2 = 19.80 and reports failure with the failed toast.
        for ((maker, ctype) in listOf("Xiaomi" to "alipay", "Xiaomi" to "alipay_agreement", "HUAWEI" to "huaweipay",
                "HONOR" to "honorpay", "vivo" to "vivoalipay", "vivo" to "vivowxpay")) {
            open(maker, "com.vivo.sdkplugin", "com.tencent.mm")
            ShadowToast.reset()
            val order = buy(ctype)
            assertEquals(listOf(ctype, grant, "19.80"), listOf("ctype", "grant", "amount").map { order.getString(it) })
            assertFalse(results.last().isSuccess)
            TestBackend.waitUntil { shown(R.string.pay_module_pay_failed) }
        }
    }

    @Test
    fun qrPayDialogReportsItsOrderAndWhetherItWasPaid() {
        open("Xiaomi")
        for (paid in listOf(false, true)) {
            start("qrpay")
            // single fails unless the previous round's dialog has closed.
            val dialog = activity.supportFragmentManager.fragments.filterIsInstance<DialogQrPay>().single()
            val view = dialog.requireView() as ViewGroup
            // The dialog's children, read by index: 0 to 2 are texts (grant, price × count, and an
            // empty line), 3 is the QR image, and 4 is a view whose click ends the order unpaid.
            val qr = view.getChildAt(3) as ImageView
            TestBackend.waitUntil { qr.drawable != null }
            assertEquals(listOf(grant, "¥9.9 × 2", ""), (0..2).map { (view.getChildAt(it) as TextView).text.toString() })
            val bitmap = (qr.drawable as BitmapDrawable).bitmap
            val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            // The drawn QR code is decoded with ZXing so that its text can be matched to the
            // content the server stored for the order.
            val scanned = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
            if (!paid) {
                view.getChildAt(4).performClick()
                assertFalse(results.single().isSuccess)
                val order = server.order(results.single().orderNo)
                assertEquals(listOf("qrpay", scanned), listOf(order.getString("ctype"), order.getString("content")))
            } else {
                // Marking the grant paid on the server and advancing the looper by 3 seconds lets
                // the dialog notice. It then removes itself once the grant is authorised.
                server.markPaid(AccountHelper.getUid(), grant)
                ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
                TestBackend.waitUntil { WelderexAppAuthApi.isAuthorize(grant, false) }
                assertFalse(dialog.isAdded)
            }
        }
    }

    @Test
    fun paidMallOrderReportsToTheGoodsCallbackOnly() {
        open("Xiaomi")
        // An empty goods name is refused with a params-error toast.
        pay.startPayForGoods(activity, "", 1, "home", "alipay") { goods += it }
        ShadowLooper.idleMainLooper()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("startPayForGoods() create order params error"))
        // A membership purchase comes first, so the last check can show that a mall order leaves
        // results at 1.
        buy("alipay")
        // 9000 is among the answers the last test treats as paid.
        PayTask.setResultStatus("9000")
        pay.startPayForGoods(activity, "pen", 2, "home", "alipay") { goods += it }
        TestBackend.waitUntil { goods.isNotEmpty() }
        assertTrue(goods.single().isSuccess)
        assertEquals("pen", server.order(goods.single().orderNo).getString("grant"))
        // Mall order numbers start with M.
        assertTrue(goods.single().orderNo!!.startsWith("M"))
        assertEquals(1, results.size)
    }

    @Test
    fun paidHuaweiResultIsVerifiedAndRetriedUntilTheGrantIsHeld() {
        open("HUAWEI")
        val orderNo = buy("huaweipay").getString("orderNo") // the stand-in cashier is closed unpaid
        assertTrue(shown(R.string.pay_module_pay_cancel))
        val cashier = Intent("cashier")
        // Simulates the cashier coming back under request code 4002 with return code 0 and a
        // purchase of this grant.
        activity.startActivityForResult(cashier, 4002)
        shadowOf(activity).receiveResult(cashier, Activity.RESULT_OK,
            Intent().putExtra("returnCode", 0).putExtra("inAppPurchaseData", huawei(grant)))

        // A receipt for the order has reached the server, but the grant is not held yet, so the
        // retry dialog is up and the non-alert dialog is closed.
        val retry = awaitRetryDialog()
        assertEquals(orderNo, receipts().single().getString("orderNo"))
        assertFalse(ShadowDialog.getShownDialogs().single { it !is AlertDialog }.isShowing)
        // After the grant is marked paid, the retry succeeds for the same order and sends a second
        // receipt, without the purchased dialog.
        server.markPaid(AccountHelper.getUid(), grant)
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestBackend.waitUntil { results.last().isSuccess }
        assertEquals(orderNo, results.last().orderNo)
        assertFalse(results.last().hasShowPurchasedDialog)
        assertEquals(2, receipts().size)
    }

    @Test
    fun ownedPurchaseOnALaterPageIsRenewedWithItsDialog() {
        server.markPaid(AccountHelper.getUid(), grant)
        // Each IAP client is given two pages of owned purchases with the grant on the second, so
        // the service has to read past the first.
        HuaweiIap.setOwnedPurchases(listOf(huawei("vip_year")), listOf(huawei(grant)))
        HonorIap.setOwnedPurchases(listOf(honor("vip_year")), listOf(honor(grant)))
        for ((maker, price) in listOf("HUAWEI" to "19.9", "HONOR" to "19.90")) {
            open(maker)
            val order = buy(maker.lowercase() + "pay")
            assertTrue(results.last().isSuccess && results.last().hasShowPurchasedDialog)
            assertTrue(receipts().any { it.getString("orderNo") == order.getString("orderNo") })
            // Huawei's renewPrice 1990 shows as 19.9 and Honor's "19.90" unchanged, with expires
            // formatted in the pattern given.
            val date = WelderexAppEnvApi.getDateFormat(expires, "yyyy年MM月dd日")
            assertTrue(maker, dialog(app.getString(R.string.pay_renew_success_content, "VIP", date, price)) != null)
        }
    }

    @Test
    fun cashierAndWeixinAnswersAreReadByTheirCodes() {
        open("HUAWEI")
        val orderNo = buy("huaweipay").getString("orderNo")
        // Takes a request code, an optional return code and a purchase state; a null code sends no
        // Intent at all.
        val hw = { request: Int, code: Int?, state: Int ->
            reported { pay.onHuaweiPayCallBack(request, Activity.RESULT_OK, code?.let {
                Intent().putExtra("returnCode", it).putExtra("inAppPurchaseData", huawei(grant, state)) }) }
        }
        // 60000 counts as cancelled: a failure result plus the cancel toast.
        assertEquals(false to true, hw(4002, 60000, 0))
        assertEquals(orderNo, results.last().orderNo)
        // -1, 60003 and 7 fail without the cancel toast.
        for (code in listOf(-1, 60003, 7)) assertEquals(false to false, hw(4002, code, 0))
        // Another request code, a missing Intent, purchase state 1 and 60051 give no immediate
        // result.
        assertEquals(null to false, hw(1, 0, 0))
        assertEquals(null to false, hw(4002, null, 0))
        assertEquals(null to false, hw(4002, 0, 1))
        assertEquals(null to false, hw(4002, 60051, 0)) // owned: verified again without a receipt
        // The 60051 case ends in the retry dialog, and no receipt was sent for this grant.
        awaitRetryDialog().dismiss()
        assertTrue(receipts().isEmpty())

        open("HONOR")
        buy("honorpay")
        // Always request code 4002, with a result code and optional purchase info.
        val ho = { result: Int, info: String? ->
            reported { pay.onHonorPayCallBack(4002, result, Intent().putExtra("purchaseProductInfo", info)) }
        }
        // A cancelled result and a null Intent give nothing, while OK without purchase info counts
        // as cancelled.
        assertEquals(null to false, ho(Activity.RESULT_CANCELED, honor(grant)))
        assertEquals(null to false, reported { pay.onHonorPayCallBack(4002, Activity.RESULT_OK, null) })
        assertEquals(false to true, ho(Activity.RESULT_OK, null))
        // States 1 to 4 fail quietly. State 5 gives nothing and sends no receipt. Only the default
        // state 0 sends a receipt and then asks to retry.
        for (state in 1..4) assertEquals(false to false, ho(Activity.RESULT_OK, honor(grant, state)))
        assertEquals(null to false, ho(Activity.RESULT_OK, honor(grant, 5)))
        assertEquals(null to false, ho(Activity.RESULT_OK, honor(grant)))
        awaitRetryDialog().dismiss()
        assertEquals(results.last().orderNo, receipts().single().getString("orderNo"))

        open("Xiaomi")
        start("wxpay")
        TestBackend.waitUntil { shown(R.string.pay_module_wx_not_installed) }
        // WeChat answers: -2 is cancelled, and -1, -4 and -5 fail quietly. An argument that is not
        // a PayResp is ignored.
        val wx = { code: Int -> reported { pay.onWeixinPayCallBack(PayResp().apply { errCode = code }) } }
        assertEquals(false to true, wx(-2))
        assertEquals("wxpay", server.order(results.last().orderNo).getString("ctype"))
        for (code in listOf(-1, -4, -5)) assertEquals(false to false, wx(code))
        assertEquals(null to false, reported { pay.onWeixinPayCallBack("not a pay answer") })
        val dialogs = ShadowDialog.getShownDialogs().size
        assertEquals(null to false, wx(0))
        // Code 0 gives no immediate result but shows a new dialog that then closes by itself.
        TestBackend.waitUntil { ShadowDialog.getShownDialogs().size > dialogs && !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun alipayAndVivoAnswersDecideWhetherAMallOrderIsPaid() {
        open("vivo")
        for ((ctype, answer) in listOf("alipay" to "9000", "alipay" to "6004", "alipay" to "8000", "alipay" to "4000",
                "alipay" to "6001", "alipay" to "5000", "vivoalipay" to "0", "vivowxpay" to "-1", "vivoalipay" to "-100")) {
            PayTask.setResultStatus(answer)
            VivoUnionSDK.setPayResult(answer.toInt(), "T$answer")
            // The answers this test counts as paid or cancelled; every other answer must show the
            // failed toast only.
            val paid = answer in setOf("9000", "6004", "8000", "0")
            val cancelled = answer in setOf("4000", "-1")
            val n = goods.size
            ShadowToast.reset()
            pay.startPayForGoods(activity, "pen", 1, "home", ctype) { goods += it }
            // Paid orders are awaited through the goods callback. Others are awaited by their
            // toasts, plus the cancel toast for 4000 and -1.
            TestBackend.waitUntil {
                if (paid) goods.size > n
                else shown(R.string.pay_module_pay_failed) && (!cancelled || shown(R.string.pay_module_pay_cancel))
            }
            assertEquals("$ctype $answer", paid, !shown(R.string.pay_module_pay_failed))
        }
        // Four paid answers, each reported as a success.
        assertTrue(goods.all { it.isSuccess } && goods.size == 4)
    }
}
