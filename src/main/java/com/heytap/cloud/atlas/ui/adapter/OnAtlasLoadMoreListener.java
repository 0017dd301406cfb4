package com.heytap.cloud.atlas.ui.adapter;

/** Asks for the next page once the list's last row shows. */
public interface OnAtlasLoadMoreListener {
    void onLoadMore2();
}
