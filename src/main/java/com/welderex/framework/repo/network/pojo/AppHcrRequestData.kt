/*
 * Declares a request payload that adds a nullable list of character strings to the base bean's
 * fields.
 */
package com.welderex.framework.repo.network.pojo

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppHcrRequestData(val chars: List<String>?) : AppBaseRequestBean()
