/*
 * Runs one task's work and reports the outcome through a CallbackDispatcher built from the task's
 * params.
 */
package app.thread2;

import com.opos.cmn.an.tp.callback.CallOn;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import log.facade.LogFacade;

/** 数据任务包装类 */
public final class TaskRunnable<T> implements Runnable {
    private static final MainThreadExecutor mainExecutor = new MainThreadExecutor();

    private static final DirectExecutor directExecutor = new DirectExecutor();

    private Runnable runnable;

    private Callable<T> callable;

    private CallbackDispatcher<T, Throwable> dispatcher;

    public TaskRunnable(final TaskParams<T, Throwable> params) {
        this.runnable = params.runnable;
        this.callable = params.callable;
        // Any CallOn other than MAIN, including null, selects the direct executor, so callbacks
        // then run on the thread executing this task.
        Executor executor = (params.callOn == CallOn.MAIN ? mainExecutor : directExecutor);
        this.dispatcher = new CallbackDispatcher<T, Throwable>(executor, params.completeListener,
                params.successListener, params.errorListener);
    }

    @Override
    public void run() {
        try {
            // A Runnable takes precedence when both are set, and only a Callable's result reaches
            // onSuccess; with neither set, only onComplete fires.
            if (null != runnable) {
                runnable.run();
            } else if (null != callable) {
                T data = callable.call();
                dispatcher.onSuccess(data);
            }
        } catch (Throwable e) {
            LogFacade.logTrace("RunnableWrapper", "threadpool execute error:", e);
            dispatcher.onError(e);
        }
        // Reached after the try block whether the work returned normally or threw.
        dispatcher.onComplete();
    }
}
