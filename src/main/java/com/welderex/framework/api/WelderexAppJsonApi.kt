/*
 * Holds one Moshi instance, built on first use, then shared.
 */
package com.welderex.framework.api

import com.squareup.moshi.Moshi

object WelderexAppJsonApi {
    const val TAG = "WelderexAppJsonApi"

    val moshi: Moshi by lazy { Moshi.Builder().build() }
}
