/*
 * Forwards success, error and completion events to optional listeners, handing each call to the
 * supplied executor so the listener runs wherever that executor places it. A null listener turns
 * its event into a no-op without touching the executor. Because every event goes through the same
 * executor, a queuing executor delivers them in the order they were raised.
 */
package app.thread2;

import java.util.concurrent.Executor;

import app.callback.CompletionListener;
import app.callback.ErrorListener;
import app.callback.SuccessListener;

public final class CallbackDispatcher<T, K> implements SuccessListener<T>, ErrorListener<K>, CompletionListener {

    private Executor executor;

    private SuccessListener<T> successListener;

    private ErrorListener<K> errorListener;

    private CompletionListener completeListener;

    public CallbackDispatcher(Executor executor, CompletionListener completeListener, SuccessListener<T> successListener,
                              ErrorListener<K> errorListener) {
        this.executor = executor;
        this.completeListener = completeListener;
        this.successListener = successListener;
        this.errorListener = errorListener;
    }

    @Override
    public void onError(final K exception) {
        if (null != errorListener) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    errorListener.onError(exception);
                }
            });
        }
    }

    @Override
    public void onSuccess(final T data) {
        if (null != successListener) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    successListener.onSuccess(data);
                }
            });
        }
    }

    @Override
    public void onComplete() {
        if (null != completeListener) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    completeListener.onComplete();
                }
            });
        }
    }
}
