package cn.telleto.android.digitize.res

import cn.telleto.android.digitize.wys_italy.R

/**
 * The attribute arrays of the app's custom views.
 */
object Styleable {
    @JvmField
    val CircleStateView: IntArray = R.styleable.CircleStateView
}
