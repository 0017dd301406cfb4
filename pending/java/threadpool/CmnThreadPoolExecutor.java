/*
 * Runs tasks on a thread pool that wraps each submitted Runnable in a TaskRunnable carrying the
 * pool's error and completion listeners. execute fills a TaskParams for the calling thread, hands
 * the wrapper to ThreadPoolExecutor, then clears the thread-local slot so the next call starts
 * from a new TaskParams. Instances come only from the nested Builder, which fills in defaults and
 * clamps values before calling the private constructor.
 */
package threadpool;

import android.text.TextUtils;

import app.thread2.NamedThreadFactory;
import app.thread2.TaskParams;
import app.thread2.TaskRunnable;

import com.opos.cmn.an.tp.callback.CallOn;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.callback.CompletionListener;
import app.callback.ErrorListener;

public class CmnThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * Holds the TaskParams being prepared by the thread that calls execute, and is empty again
     * once that call returns, because execute clears it right after submitting.
     */
    private ThreadLocal<TaskParams> taskContext = new ThreadLocal<>();
    private CompletionListener statsReporter;
    private ErrorListener logger;

    private synchronized TaskParams getOrCreateTaskContext() {
        TaskParams params = taskContext.get();
        if (params == null) {
            params = new TaskParams();
            params.errorListener = logger;
            params.completeListener = statsReporter;
            params.callOn = CallOn.THREAD;
            taskContext.set(params);
        }
        return params;
    }

    private synchronized void clearTaskContext() {
        taskContext.set(null);
    }

    @Override
    public void execute(Runnable command) {
        TaskParams params = getOrCreateTaskContext();
        params.runnable = command;
        // The wrapper holds its own reference to params, and clearing the slot afterwards only
        // removes the thread-local link without changing params, so the submitted TaskRunnable
        // still has its command.
        super.execute(new TaskRunnable(params));
        clearTaskContext();
    }

    private CmnThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                                 BlockingQueue<Runnable> workQueue, int priority, String threadName,
                                 CompletionListener statsReporter, ErrorListener logger) {
        // DiscardPolicy silently drops a task when the queue is full and all maximumPoolSize
        // threads are busy, so execute neither throws nor reports the loss.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                new NamedThreadFactory(threadName, priority), new ThreadPoolExecutor.DiscardPolicy());
        this.statsReporter = statsReporter;
        this.logger = logger;
    }

    public static class Builder {
        private int corePoolSize = 3;
        private int maximumPoolSize = 5;
        private int queueCapacity = 128;
        private int keepAliveTime = 60 * 1000;  // milliseconds
        private BlockingQueue<Runnable> workQueue;
        private int threadPriority = 5;
        private String threadName = "cmn_thread";
        private ErrorListener logger;
        private CompletionListener statsReporter;

        /**
         * Priority is clamped to 1..10, so 0 becomes 1 and 12 becomes 10, and an empty name falls
         * back to cmn_thread. With the default bounded queue of 128, the pool grows past
         * corePoolSize (3) toward 5 threads only once 128 tasks are waiting.
         */
        public CmnThreadPoolExecutor build() {
            threadPriority = Math.max(1, threadPriority);
            threadPriority = Math.min(10, threadPriority);
            threadName = TextUtils.isEmpty(threadName) ? "cmn_thread" : threadName;
            if (workQueue == null) {
                workQueue = new LinkedBlockingQueue<>(queueCapacity);
            }
            return new CmnThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                    TimeUnit.MILLISECONDS, workQueue, threadPriority, threadName, statsReporter, logger);
        }

        public Builder setKeepAliveTime(int time) {
            this.keepAliveTime = time;
            return this;
        }

        public Builder setCorePoolSize(int corePoolSize) {
            this.corePoolSize = corePoolSize;
            return this;
        }

        public Builder setMaximumPoolSize(int maximumPoolSize) {
            this.maximumPoolSize = maximumPoolSize;
            return this;
        }

        public Builder setThreadName(String threadName) {
            this.threadName = threadName;
            return this;
        }

        public Builder setWorkQueue(BlockingQueue<Runnable> queue) {
            this.workQueue = queue;
            return this;
        }
    }
}
