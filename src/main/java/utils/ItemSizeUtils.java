package utils;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.Collection;

/** The size of album items together: in bytes, or in whole megabytes (rounded up) for the texts that show it. */
public final class ItemSizeUtils {
    private ItemSizeUtils() {
    }

    public static long sumBytes(Collection<QueryItemRes.Item> items) {
        long total = 0;
        for (QueryItemRes.Item item : items) {
            total += item.getSize();
        }
        return total;
    }

    public static int sumSize(Collection<QueryItemRes.Item> items) {
        return (int) ((sumBytes(items) + 1024 * 1024 - 1) / (1024 * 1024));
    }
}
