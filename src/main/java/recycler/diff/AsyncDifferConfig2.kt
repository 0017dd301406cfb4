/*
 * Bundles the executors and item callback a differ needs, created through Builder.
 */
package recycler.diff

import androidx.annotation.RestrictTo
import androidx.recyclerview.widget.DiffUtil
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AsyncDifferConfig2<T>(@field:RestrictTo(RestrictTo.Scope.LIBRARY) val mainThreadExecutor: Executor?,
                            private val backgroundThreadExecutor: Executor,
                            private val diffCallback: DiffUtil.ItemCallback<T>) {
    class Builder<T>(private val mDiffCallback: DiffUtil.ItemCallback<T>) {
        private var mainThreadExecutor: Executor? = null
        private var backgroundThreadExecutor: Executor? = null

        fun build(): AsyncDifferConfig2<T> {
            // Builders given no background executor all share one two-thread pool. The pool is
            // created on first need under lock, so concurrent build calls create only one.
            if (backgroundThreadExecutor == null) {
                synchronized(lock) {
                    if (sharedBackgroundExecutor == null) {
                        sharedBackgroundExecutor = Executors.newFixedThreadPool(2)
                    }
                }
                backgroundThreadExecutor = sharedBackgroundExecutor
            }
            // backgroundThreadExecutor is non-null here because the branch above fills it;
            // mainThreadExecutor may stay null.
            return AsyncDifferConfig2(mainThreadExecutor, backgroundThreadExecutor!!, mDiffCallback)
        }

        companion object {
            private val lock = Any()
            private var sharedBackgroundExecutor: Executor? = null
        }
    }
}
