package cn.telleto.android.digitize.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * The base of the app's screens: each binds its listeners, then loads its data.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun bindListeners()

    abstract fun initData()
}
