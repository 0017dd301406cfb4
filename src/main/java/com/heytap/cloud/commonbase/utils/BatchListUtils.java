package com.heytap.cloud.commonbase.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Runs an action over a list in consecutive chunks (keeps SQL "IN (...)" lists under the bind-argument limit). */
public final class BatchListUtils {

    private BatchListUtils() {
    }

    /** Hands each chunk of at most batchSize items, in order, to action; a null or empty list runs nothing. */
    public static <T> void processInBatches(List<T> list, int batchSize, Consumer<List<T>> action) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int size = Math.max(1, batchSize);
        for (int from = 0; from < list.size(); from += size) {
            action.accept(new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
        }
    }
}
