package com.welderex.log.api

import android.util.Base64
import android.util.Log
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The app's log, and the cipher that keeps the account backup.
 */
object WelderexLogApi {
    private const val TAG = "Welderex"

    fun exception(tag: String?, t: Throwable?) {
        Log.e(tag ?: TAG, Log.getStackTraceString(t))
    }

    fun dLog(msg: String) {
        Log.d(TAG, msg)
    }

    fun nLog(msg: String) {
        Log.i(TAG, msg)
    }

    fun wLog(msg: String) {
        Log.w(TAG, msg)
    }

    fun eLog(msg: String) {
        Log.e(TAG, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    /**
     * AES/GCM over the UTF-8 text with a key derived from [key]; the random IV leads the Base64
     * result. Gives null when encryption fails.
     */
    fun encrypt(plain: String, key: String): String? = try {
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key))
        Base64.encodeToString(cipher.iv + cipher.doFinal(plain.toByteArray()), Base64.NO_WRAP)
    } catch (e: Exception) {
        exception(TAG, e)
        null
    }

    /**
     * Reverses [encrypt]; gives null for text that was not encrypted with the same key.
     */
    fun decrypt(cipherText: String, key: String): String? = try {
        val bytes = Base64.decode(cipherText, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), GCMParameterSpec(128, bytes, 0, 12))
        String(cipher.doFinal(bytes, 12, bytes.size - 12))
    } catch (e: Exception) {
        exception(TAG, e)
        null
    }

    private fun secretKey(key: String) =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")
}
