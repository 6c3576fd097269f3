package com.welderex.pay.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * The QR-code payment dialog for one grant: shows the grant, its price and quantity. Closing it,
 * by its button or by cancelling, reports no order and no payment (null, false).
 */
class DialogQrPay : DialogFragment() {
    private var onPayResult: ((orderNo: String?, isPaySuccess: Boolean) -> Unit)? = null

    fun setOnPayResultListener(listener: (orderNo: String?, isPaySuccess: Boolean) -> Unit) {
        onPayResult = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val padding = (24 * resources.displayMetrics.density).toInt()
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply { text = args.getString(ARG_GRANT) })
            addView(TextView(context).apply {
                text = listOfNotNull(args.getString(ARG_PRICE), args.getString(ARG_QUANTITY)).joinToString(" × ")
            })
            addView(Button(context).apply {
                setText(android.R.string.cancel)
                setOnClickListener {
                    dismiss()
                    onPayResult?.invoke(null, false)
                }
            })
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onPayResult?.invoke(null, false)
    }

    companion object {
        private const val ARG_GRANT = "grant"
        private const val ARG_PRICE = "price_text"
        private const val ARG_QUANTITY = "quantity"

        fun newInstance(grant: String, priceText: String?, quantity: String?): DialogQrPay =
            DialogQrPay().apply { arguments = bundleOf(ARG_GRANT to grant, ARG_PRICE to priceText, ARG_QUANTITY to quantity) }
    }
}
