package com.heytap.cloud.ui;

import java.util.List;

public final class EmptyListProvider {

    // The argument is ignored; always returns an unmodifiable empty list.
    public static List emptyList(Object instance) {
        return ImmutableListUtils.toUnmodifiableList(new Object[]{});
    }
}
