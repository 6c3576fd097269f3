/*
 * Validates and masks account input typed on screens: email, mobile number, username, password and
 * verification code. The mask functions return the input unchanged unless isEmail or isDigits
 * accepts it. The check functions return false on a null context or failing input, and most first
 * show a snackbar on the activity's window with a string resource. They test conditions in a fixed
 * order, so only the first failure's message appears. The regex helpers compile their pattern on
 * every call; three of them log any exception under the lazy tag and return false.
 */
package welderex.hub

import com.welderex.framework.api.WelderexAppUiApi
import com.welderex.framework.base.AppBaseActivity
import com.welderex.log.api.WelderexLogApi
import java.util.regex.Pattern

/**
 * 账号格式校验
 *
 */
class AccountValidator {

    companion object {
        /**
         * Computed on first use and shared by every helper that logs an exception.
         */
        private val tag by lazy { AccountValidator::class.java.simpleName }

        fun maskEmail(email: String?): String? {
            var maskedEmail = email

            if (!email.isNullOrEmpty() && isEmail(email)) {
                if (email.length >= 8) {
                    maskedEmail = email.substring(0, 3) + "****" + email.substring(email.length - 3, email.length)
                } else {
                    maskedEmail = email.substring(0, email.indexOf("@")) + "****" + email.substring(email.indexOf("@"), email.length)
                }
            }

            return maskedEmail
        }

        fun maskMobile(mobile: String?): String? {
            var maskedMobile = mobile

            if (!mobile.isNullOrEmpty() && isDigits(mobile)) {
                // Keeps 3 leading digits and everything from index 7 on, e.g. "13812345678"
                // becomes "138****5678"; for input shorter than 8, drop(7) yields little or
                // nothing, so "12345" becomes "123****".
                maskedMobile = mobile.take(3) + "****" + mobile.drop(7)
            }

            return maskedMobile
        }

        fun maskUsername(username: String?): String? {
            var maskedUsername = username

            if (!username.isNullOrEmpty()) {
                // Digit-only names are masked like maskMobile and email-shaped names like
                // maskEmail; any other non-empty username is returned as given.
                if (isDigits(username)) {
                    maskedUsername = username.take(3) + "****" + username.drop(7)
                } else if (isEmail(username)) {
                    if (username.length >= 8) {
                        maskedUsername = username.substring(0, 3) + "****" + username.substring(username.length - 3, username.length)
                    } else {
                        maskedUsername = username.substring(0, username.indexOf("@")) + "****" + username.substring(username.indexOf("@"), username.length)
                    }
                }
            }

            return maskedUsername
        }

        fun isEmail(email: String): Boolean {
            return try {
                val pattern = "^([^@\\s]+)@((?:[-a-z0-9]+\\.)+[a-z]{2,})$"
                val matcher = Pattern.compile(pattern).matcher(email)

                matcher.matches()
            } catch (e: Exception) {
                WelderexLogApi.exception(tag, e)
                false
            }
        }

        /**
         * 字符串是否只包含数字与'-'字符
         */
        fun isDigitsOrDash(str: String?): Boolean {
            if (str == null) {
                return false
            }
            // The "*" quantifier lets the empty string match, so "" returns true.
            val pattern = Pattern.compile("[-0-9]*")
            val matcher = pattern.matcher(str)
            return matcher.matches()
        }

        /**
         * 验证是否是字符串和数字的组合
         *
         * @return 是否是字符串和数字的组合
         */
        fun isAlphanumeric(number: String): Boolean {
            return try {
                // An empty string matches, so callers must test length separately, as the password
                // checks do.
                val pattern = "^[0-9a-zA-Z]*$"
                val matcher = Pattern.compile(pattern).matcher(number)
                matcher.matches()
            } catch (e: Exception) {
                WelderexLogApi.exception(tag, e)
                false
            }
        }

        /**
         * 判断number是否为数字
         *
         * @return 是否是数字字符串
         */
        fun isDigits(number: String): Boolean {
            return try {
                // Also true for "", which is why callers check emptiness or an exact length
                // alongside this.
                val pattern = "^[0-9]*$"
                val matcher = Pattern.compile(pattern).matcher(number)
                matcher.matches()
            } catch (e: Exception) {
                WelderexLogApi.exception(tag, e)
                false
            }
        }

        fun checkAccount(context: AppBaseActivity?, account: String?): Boolean {
            // 判断账号是否已输入
            if (null == context || account.isNullOrEmpty()) {
                return false
            }

            if (account.trim().isEmpty()) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3249)
                return false
            }

            // 判断账号是否是邮箱
            if (!isEmail(account)) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3204)
                return false
            }

            return true
        }

        fun checkPassword(context: AppBaseActivity?, password: String?, isCreatePwd: Boolean): Boolean {
            // 验证密码是否已输入
            if (null == context || password.isNullOrEmpty()) {
                return false
            }

            if (password.trim().isEmpty()) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3251)
                return false
            }

            // 创建密码时单独验证密码位数
            if (isCreatePwd) {
                if (password.length < 6 || password.length > 20) {
                    WelderexAppUiApi.showSnackbar(context.window, R.string.A3227)
                    return false
                }

                if (!isAlphanumeric(password)) {
                    WelderexAppUiApi.showSnackbar(context.window, R.string.A3227)
                    return false
                }
            }

            return true
        }

        fun checkLoginAccount(context: AppBaseActivity?, account: String?, supportAccountLogin: Boolean): Boolean {
            // 判断账号是否已输入
            if (null == context || account.isNullOrEmpty()) {
                return false
            }

            if (account.trim().isEmpty()) {
                // Only checks that something non-blank was entered; the message depends on
                // supportAccountLogin.
                WelderexAppUiApi.showSnackbar(context.window, if (supportAccountLogin) R.string.A3264 else R.string.A3131)
                return false
            }

            return true
        }

        fun checkPhoneNumber(context: AppBaseActivity?, phoneNum: String?): Boolean {
            if (null == context) {
                return false
            }

            // 手机号没有输入
            if (phoneNum.isNullOrEmpty() || phoneNum.trim().isEmpty()) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3237)
                return false
            }

            // 手机号不是11位纯数字
            if (!isDigits(phoneNum) || phoneNum.length != 11) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3218)
                return false
            }

            return true
        }

        fun checkPasswordConfirm(context: AppBaseActivity?, password: String, confirmPassword: String): Boolean {
            if (null == context) {
                return false
            }

            // 密码没有输入
            if (password.trim().isEmpty()) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A1469)
                return false
            }

            // 密码不满足6-20位
            if ((password.length < 6) || (password.length > 20)) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3227)
                return false
            }

            // 密码不是字母和数字组合
            if (!isAlphanumeric(password)) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3227)
                return false
            }

            // 确认密码没有输入
            if (confirmPassword.trim().isEmpty()) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3299)
                return false
            }

            // 两次输入的密码不一致
            if (password != confirmPassword) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3307)
                return false
            }

            return true
        }

        fun checkUserName(context: AppBaseActivity?, userName: String?): Boolean {
            // 无上下文或用户名为空时直接返回
            if (null == context || userName.isNullOrEmpty()) {
                return false
            }

            // 用户名没有输入
            if (userName.trim().isEmpty()) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3271)
                return false
            }

            // 用户名不能产全数字或带“-”
            if (isDigitsOrDash(userName)) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3272)
                return false
            }

            // 用户名不能包含@字段
            if (userName.contains("@")) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3273)
                return false
            }

            // 用户名长度不满足2-12位
            val length = userName.toByteArray().count()
            if (length < 2 || length > 12) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3270)
                return false
            }

            return true
        }

        fun checkVerifyCode(context: AppBaseActivity?, vcode: String?): Boolean {
            if (null == context) {
                return false
            }

            // 验证码没有输入
            if (vcode.isNullOrEmpty() || vcode.trim().isEmpty()) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3329)
                return false
            }

            // 验证码不是4位或6位的数字
            if (!isDigits(vcode) || (vcode.length != 6 && vcode.length != 4)) {
                WelderexAppUiApi.showSnackbar(context.window, R.string.A3286)
                return false
            }

            return true
        }
    }
}
