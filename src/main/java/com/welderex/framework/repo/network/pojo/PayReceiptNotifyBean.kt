package com.welderex.framework.repo.network.pojo

/**
 * The server's answer to a purchase receipt notice: state 8 means the purchase needs the notice
 * `msg` and the account text `acc_str` shown to the user.
 */
open class PayReceiptNotifyBean : AppBaseRequestBean() {
    var acc_str: String? = null
}
