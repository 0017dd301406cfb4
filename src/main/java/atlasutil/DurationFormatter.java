/*
 * Rounds milliseconds to whole seconds, then splits them into hours, minutes and seconds for one
 * of two patterns.
 */
package atlasutil;

import java.util.Locale;

/** A video's length (milliseconds) as m:ss, or h:mm:ss from an hour on. */
public final class DurationFormatter {

    private DurationFormatter() {
    }

    public static String format(long durationMs) {
        // Adding 500 rounds to the nearest second: 59,500 ms gives 60 s, shown as 1:00; negatives
        // clamp to 0:00.
        long totalSeconds = Math.max(0L, (durationMs + 500L) / 1000L);
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ROOT, "%d:%02d", minutes, seconds);
    }
}
