/*
 * Creates threads named prefix_N with a fixed priority, where N counts up from 1 for each factory.
 * With the prefix io, the first two threads are io_1 and io_2.
 */
package app.thread2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {

    private String namePrefix;

    private int priority;

    /**
     * The counter is atomic, so concurrent newThread calls never get the same number.
     */
    private AtomicInteger threadCounter;

    public NamedThreadFactory(String namePrefix, int priority) {
        this.namePrefix = namePrefix;
        this.priority = priority;
        threadCounter = new AtomicInteger(0);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, namePrefix + "_" + threadCounter.incrementAndGet());
        thread.setPriority(priority);
        return thread;
    }
}
