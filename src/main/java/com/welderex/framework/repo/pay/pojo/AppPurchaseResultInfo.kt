package com.welderex.framework.repo.pay.pojo

/**
 * The outcome of one payment as handed to the caller's purchase callback. hasShowPurchasedDialog
 * tells whether the pay module already showed the result dialog (a renewal) or left it to the caller.
 */
class AppPurchaseResultInfo(val orderNo: String?, val isSuccess: Boolean) {
    var hasShowPurchasedDialog: Boolean = false
}
