/*
 * Holds FileTime constants: the epoch instant, and tick lengths in nanoseconds. One second divided
 * by 100 gives 10,000,000 ns, and one millisecond divided by 100 gives 10,000 ns.
 */
package app.time;

import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.concurrent.TimeUnit;

public final class FileTimes {
    /**
     * The instant of the epoch (January 1, 1970).
     */
    public static final FileTime epochFileTime = FileTime.from(Instant.EPOCH);

    private static final long tickNanos = TimeUnit.SECONDS.toNanos(1L) / 100L;
    static final long millisTickNanos = TimeUnit.MILLISECONDS.toNanos(1L) / 100L;
}
