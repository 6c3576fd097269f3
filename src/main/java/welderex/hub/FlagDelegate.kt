package welderex.hub

import android.content.Context
import com.welderex.framework.base.AppBaseApplication
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A flag kept in the app's "welderex_flags" settings, read through `val x by FlagDelegate(key,
 * default)`; the default stands while nothing is stored under the key.
 */
class FlagDelegate<T>(private val key: String, private val default: T) : ReadOnlyProperty<Any?, T> {

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val raw = store[key] ?: return default
        return (if (default is Boolean) raw.toBoolean() else raw) as T
    }

    /**
     * The settings behind every flag: `store[key] = value` writes one.
     */
    class FlagStore internal constructor() {
        private val prefs get() = AppBaseApplication.instance().getSharedPreferences("welderex_flags", Context.MODE_PRIVATE)

        operator fun get(key: String): String? = prefs.getString(key, null)

        operator fun set(key: String, value: String) {
            prefs.edit().putString(key, value).apply()
        }
    }

    companion object {
        val store = FlagStore()
    }
}
