/*
 * Tells RecyclerView's DiffUtil how to compare download rows. Identity, content equality and
 * partial change payloads each come from the old item's own comparison methods.
 */
package com.heytap.cloud.download.ui.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import download.viewdata.DownloadViewData;

public class DownloadDiffItemCallback extends DiffUtil.ItemCallback<DownloadViewData> {
    public DownloadDiffItemCallback() {
    }

    public boolean areContentsTheSame(@NonNull DownloadViewData oldItem, @NonNull DownloadViewData newItem) {
        return oldItem.isContentSame(newItem);
    }

    public boolean areItemsTheSame(@NonNull DownloadViewData oldItem, @NonNull DownloadViewData newItem) {
        return oldItem.isSameItem(newItem);
    }

    @Nullable
    public Object getChangePayload(@NonNull DownloadViewData oldItem, @NonNull DownloadViewData newItem) {
        // A non-null payload lets the adapter update only part of a row instead of rebinding all
        // of it.
        return oldItem.getChangePayload(newItem);
    }
}
