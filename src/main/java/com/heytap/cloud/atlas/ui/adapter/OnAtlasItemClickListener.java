package com.heytap.cloud.atlas.ui.adapter;

import android.view.View;

/** A tap on one atlas of the list, with the row's adapter position. */
public interface OnAtlasItemClickListener {
    void onItemClick(View view, int position);
}
