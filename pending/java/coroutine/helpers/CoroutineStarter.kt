/*
 * Starts coroutines in cancellable mode through their context's interceptor. If starting throws,
 * the exception is first handed to the completion as a failure and then rethrown to the caller.
 * The three entry points differ only in what they start.
 */
package coroutine.helpers

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.internal.resumeCancellableWith

internal fun <T> (suspend () -> T).startCoroutine(completion: Continuation<T>) {
    try {
        createCoroutineUnintercepted(completion).intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithFailureAndRethrow(completion, e)
    }
}

internal fun <R, T> (suspend R.() -> T).startCoroutineCancellable(receiver: R, completion: Continuation<T>, onCancellation: ((cause: Throwable) -> Unit)? = null) {
    try {
        createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        resumeWithFailureAndRethrow(completion, e)
    }
}

internal fun Continuation<Unit>.startUnitCoroutine(completion: Continuation<*>) {
    try {
        // The receiver already is the coroutine body, so nothing is created here; only
        // interception and the first resume happen.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e: Throwable) {
        resumeWithFailureAndRethrow(completion, e)
    }
}

// Hands the failure to the completion and then rethrows it to the caller
private fun resumeWithFailureAndRethrow(completion: Continuation<*>, e: Throwable): Nothing {
    completion.resumeWith(Result.failure(e))
    throw e
}
