/*
 * Runs each task immediately on the calling thread, before execute returns.
 */
package app.thread2;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    @Override
    public void execute(Runnable r) {
        r.run();
    }
}
