/*
 * Bundles everything one background task needs: the work as a Runnable or Callable, the CallOn
 * choice for where callbacks run, and three optional listeners.
 */
package app.thread2;

import com.opos.cmn.an.tp.callback.CallOn;

import java.util.concurrent.Callable;

import app.callback.CompletionListener;
import app.callback.ErrorListener;
import app.callback.SuccessListener;

/** 任务参数 */
public final class TaskParams<T, K> {
    public Runnable runnable;

    public Callable<T> callable;

    public CallOn callOn;

    public SuccessListener<T> successListener;

    public ErrorListener<K> errorListener;

    public CompletionListener completeListener;
}
