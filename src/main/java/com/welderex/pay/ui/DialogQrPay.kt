/*
 * Shows one grant's QR payment and waits for it to be paid, moving work between a background task
 * runner and a main-looper handler. onViewCreated starts the order request, onOrder draws the code
 * and schedules the first poll, and askPaid schedules the next poll until the order is paid.
 * report ends the flow. The reported flag is shared by all of these steps, and every result is
 * checked against it on the main thread, so nothing that arrives late can act after the dialog has
 * reported.
 */
package com.welderex.pay.ui

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.welderex.framework.api.WelderexAppRequestApi
import com.welderex.framework.api.WelderexAppThreadApi
import org.json.JSONObject
import welderex.hub.R

/**
 * The QR-code payment dialog for one grant: has the server create the grant's qrpay order, shows the
 * grant, its price and quantity and the order's pay content as a QR code (to scan and pay),
 * then asks the server every few seconds whether the order is paid. A paid order closes the dialog
 * and reports (orderNo, true); closing it, by its button or by cancelling, reports (orderNo, false),
 * orderNo null while there is no order. It reports once.
 */
class DialogQrPay : DialogFragment() {
    /**
     * If no listener is set, the result is simply dropped.
     */
    private var onPayResult: ((orderNo: String?, isPaySuccess: Boolean) -> Unit)? = null
    private var orderNo: String? = null
    /**
     * Once this is true, late order or poll answers are ignored and report does nothing. This
     * keeps a paid answer that arrives after a cancel from reporting a second time.
     */
    private var reported = false
    private lateinit var codeView: TextView
    private lateinit var qrView: ImageView
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Using one Runnable instance lets removeCallbacks(poll) cancel whichever poll is pending.
     */
    private val poll = Runnable { askPaid() }

    fun setOnPayResultListener(listener: (orderNo: String?, isPaySuccess: Boolean) -> Unit) {
        onPayResult = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // 24dp in pixels, e.g. 72 px at density 3.0.
        val padding = (24 * resources.displayMetrics.density).toInt()
        codeView = TextView(requireContext())
        qrView = ImageView(requireContext())
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = args.getString(ARG_GRANT) })
            addView(TextView(context).apply {
                // A null price or quantity is dropped: "9.9" and "2" give "9.9 × 2", while "9.9"
                // alone gives "9.9".
                text = listOfNotNull(args.getString(ARG_PRICE), args.getString(ARG_QUANTITY)).joinToString(" × ")
            })
            addView(codeView)
            addView(qrView)
            addView(Button(context).apply {
                setText(android.R.string.cancel)
                setOnClickListener {
                    // dismiss() does not trigger onCancel, so the button reports on its own.
                    dismiss()
                    report(false)
                }
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        WelderexAppThreadApi.executeTask {
            // Runs off the main thread. The grant argument must be present, while the quantity may
            // be null.
            val order = WelderexAppRequestApi.createQrOrder(args.getString(ARG_GRANT)!!, args.getString(ARG_QUANTITY))
            handler.post { if (!reported) onOrder(order) }
        }
    }

    private fun onOrder(order: JSONObject?) {
        // No polling starts here and orderNo stays null, so closing the dialog then reports (null,
        // false).
        if (order == null) {
            codeView.setText(R.string.pay_module_order_info_error)
            return
        }
        orderNo = order.optString("orderNo")
        val size = (QR_DP * resources.displayMetrics.density).toInt()
        // The square is size pixels per side, e.g. 200dp at density 2.0 gives 400 px.
        val code = QRCodeWriter().encode(order.optString("content"), BarcodeFormat.QR_CODE, size, size)
        // Pixels are stored row by row: index it is column it % size of row it / size, so index
        // size + 3 is column 3 of row 1.
        val pixels = IntArray(size * size) { if (code[it % size, it / size]) Color.BLACK else Color.WHITE }
        qrView.setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888))
        // Each poll schedules the next one only while the order is unpaid, so at most one poll is
        // ever pending.
        handler.postDelayed(poll, POLL_MILLIS)
    }

    private fun askPaid() {
        val number = orderNo
        WelderexAppThreadApi.executeTask {
            var paid = false
            // paid is read right after this call on the same background thread, and a missing
            // "paid" field counts as unpaid.
            WelderexAppRequestApi.getOrderStatusByOrderNo(number) { paid = it.optBoolean("paid") }
            handler.post {
                if (reported) return@post
                if (paid) {
                    // Allows state loss because the answer may come after the activity has saved
                    // its state.
                    dismissAllowingStateLoss()
                    report(true)
                } else {
                    handler.postDelayed(poll, POLL_MILLIS)
                }
            }
        }
    }

    private fun report(paid: Boolean) {
        if (reported) return
        reported = true
        handler.removeCallbacks(poll)
        onPayResult?.invoke(orderNo, paid)
    }

    override fun onDestroy() {
        // A dialog that goes away with its activity stops asking the server.
        handler.removeCallbacks(poll)
        super.onDestroy()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling by back press or an outside touch reports (orderNo, false), and report's
        // guard keeps the result to a single report.
        report(false)
    }

    companion object {
        private const val ARG_GRANT = "grant"
        private const val ARG_PRICE = "price_text"
        private const val ARG_QUANTITY = "quantity"
        private const val POLL_MILLIS = 3000L
        private const val QR_DP = 200

        /**
         * The values travel in the arguments bundle, so they are still there when the fragment is
         * recreated.
         */
        fun newInstance(grant: String, priceText: String?, quantity: String?): DialogQrPay =
            DialogQrPay().apply { arguments = bundleOf(ARG_GRANT to grant, ARG_PRICE to priceText, ARG_QUANTITY to quantity) }
    }
}
