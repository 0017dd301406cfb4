package com.heytap.cloud.atlas.widget;

import androidx.annotation.NonNull;

/** What an album list page is asked by its pull-to-refresh header and its list. */
public interface AtlasViewCallback {

    /** A pull released past the header; pages that refresh by startRefresh need not override it. */
    default void onRefresh() {
        startRefresh();
    }

    default void startRefresh() {
    }

    void stopRefresh();

    void onLoadMore2();

    default void onAtlasChanged(@NonNull String atlasId, @NonNull String value) {
    }
}
