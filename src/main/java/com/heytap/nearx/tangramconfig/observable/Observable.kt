package com.heytap.nearx.tangramconfig.observable

import java.util.concurrent.atomic.AtomicBoolean

/**
 * A value computed on subscription: the work runs on the subscribeOn scheduler (the caller's thread
 * without one) and the value or the error is delivered on the observeOn scheduler (where the work
 * ran without one). After dispose nothing more is delivered.
 */
class Observable<T>(private val source: () -> T) {
    private var subscribeScheduler: Scheduler? = null
    private var observeScheduler: Scheduler? = null

    fun subscribeOn(scheduler: Scheduler): Observable<T> = apply { subscribeScheduler = scheduler }

    fun observeOn(scheduler: Scheduler): Observable<T> = apply { observeScheduler = scheduler }

    @JvmOverloads
    fun subscribe(onNext: (T) -> Unit, onError: ((Throwable) -> Unit)? = null): Disposable {
        val disposed = AtomicBoolean(false)
        val work = Runnable {
            val result = runCatching(source)
            val deliver = Runnable {
                if (disposed.get()) return@Runnable
                result.onSuccess(onNext).onFailure { onError?.invoke(it) }
            }
            observeScheduler?.execute(deliver) ?: deliver.run()
        }
        subscribeScheduler?.execute(work) ?: work.run()
        return Disposable { disposed.set(true) }
    }
}
