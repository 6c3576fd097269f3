package welderex.hub

import android.util.SparseArray

/**
 * What a binding activity puts into its layout: the main variable (binding id 6) and further
 * variables by binding id.
 */
class BindingConfig(val layoutId: Int, val mainVariable: Any?) {
    var variables: SparseArray<Any?>? = null
        private set

    fun addVariable(id: Int, value: Any?): BindingConfig {
        (variables ?: SparseArray<Any?>().also { variables = it }).put(id, value)
        return this
    }
}
