package com.welderex.framework.api

import android.text.Html

object WelderexAppStringApi {
    /**
     * The text read as HTML, so its markup shows as formatting.
     */
    fun text2Html(text: String): CharSequence = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
}
