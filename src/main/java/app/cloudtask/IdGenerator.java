/*
 * Yields increasing decimal string ids from a static counter, the first being "1".
 */
package app.cloudtask;

import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator {
    private final static AtomicLong idCounter = new AtomicLong(0);

    public static String nextId() {
        return String.valueOf(idCounter.incrementAndGet());
    }
}
