/*
 * Wraps the main Looper's Handler as an RxJava Scheduler, used by a transformer that subscribes on
 * the IO scheduler and observes on the main thread.
 */
package g3;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;

/** Requests run on the IO threads and answer on the main thread. */
public final class Schedulers {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Every task is posted to the Handler, so it runs later on the main thread even when scheduled
     * from it.
     */
    private static final Scheduler MAIN_THREAD = io.reactivex.schedulers.Schedulers.from(MAIN::post);

    private Schedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(MAIN_THREAD);
    }
}
