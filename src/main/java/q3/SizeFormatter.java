package q3;

import android.content.Context;

import com.heytap.cloud.commonbase.utils.ByteSizeFormatter;

/**
 * Sizes as text with 1024-based units, see ByteSizeFormatter.
 */
public class SizeFormatter {

    public static String format(long bytes) {
        return ByteSizeFormatter.format(bytes);
    }

    public static String formatSize(long bytes) {
        return ByteSizeFormatter.format(bytes);
    }

    /** With at most the given number of decimals. */
    public static String format(long bytes, int decimals, Context context) {
        return ByteSizeFormatter.format(bytes, decimals);
    }
}
