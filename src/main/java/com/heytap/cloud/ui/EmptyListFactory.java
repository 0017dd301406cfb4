package com.heytap.cloud.ui;

import java.util.List;

public final class EmptyListFactory {

    // The argument is ignored; always returns an unmodifiable empty list.
    public static List emptyList(Object any) {
        return ImmutableListUtils.toUnmodifiableList(new Object[]{});
    }
}
