package com.welderex.framework.repo.network.pojo

import com.squareup.moshi.JsonClass

/**
 * The fields every server answer carries. Moshi finds AppBaseRequestBeanJsonAdapter through the
 * annotation; the generator name keeps code generators away from it.
 */
@JsonClass(generateAdapter = true, generator = "hand-written")
open class AppBaseRequestBean {
    var msg: String? = null
    var servertime: String? = null
    var state: Int = 0
}
