/*
 * Runs suspending blocks undispatched, meaning their first segment executes at once on the calling
 * thread. The two starters set up the completion's thread context around that segment and deliver
 * an immediate result or exception to the completion. The two scope helpers use the scope
 * coroutine as completion and turn its final state into a return value, COROUTINE_SUSPENDED, or a
 * thrown exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package coroutine.helpers

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.recoverStackTrace
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

public fun <T> (suspend () -> T).startCoroutineUndispatched(completion: Continuation<T>) {
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        // The finally restores this value, so the caller's thread context comes back even when the
        // block throws before suspending.
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(probeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWithException(e)
        return
    }
    // COROUTINE_SUSPENDED means the block will resume the completion itself later; any other value
    // is the finished result and must be delivered here.
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST") probeCompletion.resume(result as T)
    }
}

public fun <R, T> (suspend R.() -> T).startCoroutineUndispatchedWithReceiver(receiver: R, completion: Continuation<T>) {
    val probeCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = completion.context
        val oldValue = updateThreadContext(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, probeCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    } catch (e: Throwable) {
        probeCompletion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) {
        @Suppress("UNCHECKED_CAST") probeCompletion.resume(result as T)
    }
}

public fun <T, R> undispatchedResult(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scope)
    } catch (e: Throwable) {
        // The exception is wrapped rather than thrown, so it goes through makeCompletingOnce like
        // any other final state.
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = scope.makeCompletingOnce(result)
    // The block finished but the scope still waits for children, so the caller has to suspend
    // until the scope completes.
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw recoverStackTrace(state.cause, scope.uCont)
    return unboxState(state)
}

public fun <T, R> undispatchedResultOrTimeout(
    scope: ScopeCoroutine<T>,
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, scope)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = scope.makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) {
        // Check for timeout
        val cause = state.cause
        // Only a timeout raised for this very scope is absorbed; other failures, including
        // timeouts of other coroutines, propagate.
        if (cause !is TimeoutCancellationException || cause.coroutine !== scope) {
            throw recoverStackTrace(cause, scope.uCont)
        }
        // On this scope's own timeout, the block's own outcome decides: its exception is thrown,
        // otherwise its raw result is returned.
        if (result is CompletedExceptionally) throw recoverStackTrace(result.cause, scope.uCont)
        return result
    }
    return unboxState(state)
}
