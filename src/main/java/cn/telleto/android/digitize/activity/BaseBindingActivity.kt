/*
 * Sets up a data-bound activity: onCreate inflates getLayoutId into binding and pushes the main
 * variable and each extra variable from getBindingVariables into it. It then calls bindListeners
 * and initData, so subclasses can use binding in both hooks. View models come from one lazily
 * created provider, and looked-up views are kept in a per-activity cache.
 */
package cn.telleto.android.digitize.activity

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import welderex.hub.BindingConfig

abstract class BaseBindingActivity<DB : ViewDataBinding> : BaseActivity() {
    lateinit var binding: DB
    abstract fun getLayoutId(): Int
    protected abstract fun getBindingVariables(): BindingConfig?

    private var viewModelProvider: ViewModelProvider? = null

    private fun initBinding() {
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        binding.lifecycleOwner = this
    }

    protected open fun <T : ViewModel> obtainViewModel(modelClass: Class<T>): T {
        // The provider is created on first use and reused afterward, so every view model requested
        // here shares this activity's store.
        val provider = viewModelProvider ?: ViewModelProvider(this).also { viewModelProvider = it }
        return provider[modelClass]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        val config = getBindingVariables()
        // Binding variable 6 always receives the main variable, null when there is no config
        binding.setVariable(6, config?.mainVariable)
        config?.variables?.let { variables ->
            for (i in 0 until variables.size()) {
                val key = variables.keyAt(i)
                val value = variables.valueAt(i)
                binding.setVariable(key, value)
            }
        }
        bindListeners()
        initData()
    }

    private val viewCache = mutableMapOf<Int, View>()

    open fun getCachedView(viewId: Int): View? {
        // A missing view makes the whole call return null before anything is stored, so that id is
        // looked up again next time. Found views stay cached until clearViewCache.
        return viewCache.getOrPut(viewId) { findViewById(viewId) ?: return null }
    }

    open fun clearViewCache() {
        viewCache.clear()
    }
}
