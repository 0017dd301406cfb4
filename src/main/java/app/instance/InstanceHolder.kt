/*
 * Exposes a volatile, privately held instance through getInstance, which may return null.
 */
package app.instance

class InstanceHolder private constructor() {

    companion object {
        @Volatile
        private var instance: InstanceHolder? = null

        @JvmStatic
        fun getInstance(): InstanceHolder? {
            return instance
        }
    }
}
