/*
 * Sends one POST per call over HttpURLConnection, with the payload as UTF-8 text that may be
 * gzipped, and returns the body of the answer. requestNetBuffer does the work and requestNetData
 * decodes its bytes to a String. A status other than 200, or any exception, is logged and becomes
 * null, and a connection that was opened is disconnected on every path.
 */
package com.welderex.request.api

import com.welderex.log.api.WelderexLogApi
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Posts the app's encoded payloads to the server and gives back the answer; any failure gives null.
 */
object WelderexRequestClient {
    /**
     * Applies to connecting and to reading separately, so a stalled call can take up to about 30
     * seconds in all before it fails.
     */
    private const val TIMEOUT_MS = 15000

    fun requestNetData(url: String, data: String, useGzip: Boolean, doCdn: Boolean): String? =
        requestNetBuffer(url, data, useGzip, doCdn)?.let { String(it) }

    /**
     * With [useGzip] the body is sent gzipped and a gzipped answer is taken; with [doCdn] a cached
     * answer may be used.
     */
    fun requestNetBuffer(url: String, data: String, useGzip: Boolean, doCdn: Boolean): ByteArray? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.useCaches = doCdn
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8")
            var body = data.toByteArray()
            if (useGzip) {
                connection.setRequestProperty("Content-Encoding", "gzip")
                connection.setRequestProperty("Accept-Encoding", "gzip")
                // use closes the gzip stream before toByteArray runs, so the gzip trailer is
                // already written and the body is complete.
                body = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(body) } }.toByteArray()
            }
            connection.outputStream.use { it.write(body) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                WelderexLogApi.eLog("requestNetBuffer() url=$url code=${connection.responseCode}")
                return null
            }
            // The answer is unzipped only when the server marks it gzip, with case ignored,
            // whatever useGzip asked for.
            val input = if ("gzip".equals(connection.contentEncoding, true)) GZIPInputStream(connection.inputStream) else connection.inputStream
            input.use { it.readBytes() }
        } catch (e: Exception) {
            WelderexLogApi.exception("WelderexRequestClient", e)
            null
        } finally {
            connection?.disconnect()
        }
    }
}
