/*
 * Base class for work whose run method is marked @MainThread, so it must be invoked on the main
 * thread.
 */
package task

import androidx.annotation.MainThread

abstract class MainThreadTask {
    @MainThread
    abstract fun run()
}
