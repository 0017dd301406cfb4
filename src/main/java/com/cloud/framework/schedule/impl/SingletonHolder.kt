/*
 * Builds one instance lazily with double-checked locking, using the argument of the first get2
 * call; arguments passed in later calls are ignored.
 */
package com.cloud.framework.schedule.impl

open class SingletonHolder<out T : Any, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var value: T? = null

    fun get2(arg: A): T {
        val f1 = value
        if (f1 != null) {
            return f1
        }
        return synchronized(this) {
            val f2 = value
            if (f2 != null) {
                f2
            } else {
                val f3 = creator!!.invoke(arg)
                value = f3
                // The creator is dropped only after value is set, so later calls return value and
                // never reach the null creator.
                creator = null
                f3
            }
        }
    }
}
