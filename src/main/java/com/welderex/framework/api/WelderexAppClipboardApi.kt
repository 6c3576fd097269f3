/*
 * Copies text to the clipboard by handing it to ClipboardHelper.
 */
package com.welderex.framework.api

import welderex.hub.ClipboardHelper

object WelderexAppClipboardApi {
    fun copy(text: String) {
        ClipboardHelper.copyToClipboard(text)
    }
}
