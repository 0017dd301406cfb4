package threads;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

import utils.CloudLog;

/** A task the pool cannot take runs on the submitting thread (unless the pool is shut down), and is logged. */
public class ThreadPoolRejectionHandler implements RejectedExecutionHandler {
    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        CloudLog.warn("ThreadPoolRejection", "rejected by pool (active=" + executor.getActiveCount()
                + ", queued=" + executor.getQueue().size() + "), shutdown=" + executor.isShutdown());
        if (!executor.isShutdown()) {
            r.run();
        }
    }
}
