/*
 * Holds a BaseQuickAdapter with its diff configuration and prepares a list update callback that
 * applies changes to that adapter. Work meant for the main thread goes through MainThreadExecutor,
 * which posts each runnable to a Handler on the main Looper. Such work therefore runs later on the
 * UI thread rather than inline.
 */
package recycler.diff

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.ListUpdateCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.diff.BrvahListUpdateCallback
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class AsyncDiffer<T>(adapter: BaseQuickAdapter<T, *>, config: AsyncDifferConfig2<T>) {
    private val adapter: BaseQuickAdapter<T, *>
    private val config: AsyncDifferConfig2<T>
    private val listUpdateCallback: ListUpdateCallback
    private val mainThreadExecutor: Executor = MainThreadExecutor()

    private var backgroundExecutor: Executor
    private val listeners: List<Any> = CopyOnWriteArrayList()

    init {
        this.adapter = adapter
        this.config = config
        listUpdateCallback = BrvahListUpdateCallback(adapter)
        backgroundExecutor = if (config.mainThreadExecutor != null) config.mainThreadExecutor else mainThreadExecutor
    }

    private class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }
}
