/*
 * Singleton that installs itself as the process-wide uncaught-exception handler, keeping the
 * previous handler. On a crash it builds events from the current listeners' modules on a single
 * background thread and stores them in TrackEventQueue. It waits for that work, then hands the
 * crash on to the previous handler. Stored batches are sent later: once five seconds after
 * construction, and again right after every fifth recorded crash. Each time, the queue is drained
 * batch by batch through DelegatingTrackHandler.
 */
package crash.report;

import android.os.Handler;
import android.os.Looper;

import com.oplus.nearx.track.a_2;
import com.oplus.nearx.track.f_2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import track.store.TrackEntity;
import track.store.TrackEventQueue;

public class CrashReporter implements Thread.UncaughtExceptionHandler {


    private static volatile CrashReporter instance;
    private final a_2 trackHandler = new DelegatingTrackHandler();
    private Set<f_2> listeners = new HashSet<>();
    private ExecutorService executor;
    private Handler mainHandler;
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Only changed inside tasks on the single-thread executor, so increments run one at a time.
     */
    private int crashCount = 0;

    private CrashReporter() {
        executor = Executors.newSingleThreadExecutor();
        mainHandler = new Handler(Looper.getMainLooper());
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        scheduleReport(5000);
    }

    public static CrashReporter getInstance() {
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    /**
     * The delay is timed on the main looper, but draining runs on the executor; each batch is
     * removed once all its events were passed to the handler, whatever it returned.
     */
    private void scheduleReport(long delay) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        TrackEventQueue.BatchIterator iterator = TrackEventQueue.getInstance().iterator();
                        while (iterator.hasNext()) {
                            List<TrackEntity> events = iterator.next();
                            for (TrackEntity e : events) {
                                trackHandler.a(e);
                            }
                            iterator.remove();
                        }
                    }
                });
            }
        }, delay);
    }

    public synchronized void addListener(f_2 listener) {
        this.listeners.add(listener);
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        final Set<f_2> snapshot;
        synchronized (this) {
            // Copying under the same lock as addListener lets listeners be added while the crash
            // task iterates its own copy.
            snapshot = new HashSet<>(listeners);
        }
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<CrashModule> crashModules = new ArrayList<>();
                for (f_2 listener : snapshot) {
                    crashModules.add(listener.b());
                }
                CrashEventCollector collector = new CrashEventCollector(crashModules);
                List<TrackEntity> entities = collector.collectEvents(thread, throwable);

                TrackEventQueue.getInstance().saveEntities(entities);

                crashCount++;
                // With five crashes recorded, the counter resets and a drain is posted with no
                // delay.
                if (crashCount >= 5) {
                    crashCount = 0;
                    scheduleReport(0);
                }
                return true;
            }
        });
        executor.execute(task);
        try {
            // Blocking here makes the events get saved before the previous handler is called.
            task.get();
        } catch (Exception e) {
            // 默认处理器仍在finally中调用
        } finally {
            if (defaultHandler != null) defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
