/*
 * Each file name maps to one shared instance, kept in a process-wide map. Reads and writes are
 * passed straight to the CachedKvStore for that context and name. Observers are SharedPreferences
 * change listeners on the file of the same name that pass on changes to one key only, and they are
 * held in a list here.
 */
package persist

import android.content.Context
import android.content.SharedPreferences
import kv.store.CachedKvStore

/**
 * A persistent key-value file of the app (the same file CachedKvStore serves), with observers of
 * single keys: an observer hears every later change of its key, whoever writes it in this process.
 */
class PersistPreferences private constructor(private val context: Context, private val name: String) {
    /**
     * Looked up again on every access rather than stored, so each get and put uses whatever
     * instance CachedKvStore returns for this context and name at that moment.
     */
    private val store: CachedKvStore
        get() = CachedKvStore.getInstance(context, name)

    /** Held here, since SharedPreferences keeps its listeners only weakly. */
    private val listeners = ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = store.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean): Boolean = store.putBoolean(key, value)

    fun getString(key: String, defaultValue: String?): String? = store.getString(key, defaultValue)

    fun putString(key: String, value: String?): Boolean = store.putString(key, value)

    fun getInt(key: String, defaultValue: Int): Int = store.getInt(key, defaultValue)

    fun putInt(key: String, value: Int): Boolean = store.putInt(key, value)

    fun getLong(key: String, defaultValue: Long): Long = store.getLong(key, defaultValue)

    fun putLong(key: String, value: Long): Boolean = store.putLong(key, value)

    fun registerObserver(key: String, observer: (Context, PersistPreferences, String) -> Unit) {
        // Each call adds a new listener, so the same observer registered twice runs twice per
        // change. A null changed key, which SharedPreferences reports when the file is cleared,
        // never equals key, so a clear is not passed on.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changed ->
            if (changed == key) {
                observer(context, this, key)
            }
        }
        // Locked because several threads may register at once and ArrayList does not guard itself.
        synchronized(listeners) {
            listeners.add(listener)
        }
        context.getSharedPreferences(name, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(listener)
    }

    companion object {
        private val instances = HashMap<String, PersistPreferences>()

        @JvmStatic
        fun getPreferences(context: Context, name: String): PersistPreferences = synchronized(instances) {
            // Keyed by name alone, so the first caller's context is kept. The application context
            // is preferred so an instance never holds an Activity, with the given context used
            // when there is none.
            instances.getOrPut(name) { PersistPreferences(context.applicationContext ?: context, name) }
        }

        @JvmStatic
        fun getInstance(context: Context, name: String): PersistPreferences = getPreferences(context, name)
    }
}
