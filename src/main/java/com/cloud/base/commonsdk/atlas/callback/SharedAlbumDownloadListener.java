/*
 * These methods have no defaults, so an implementer handles finish, progress and thumbnail events;
 * the files are StreamSyncFileParams, the type AtlasAgent downloads.
 */
package com.cloud.base.commonsdk.atlas.callback;

import androidx.annotation.NonNull;

import com.heytap.cloud.sdk.stream.StreamSyncFileParams;

import java.util.List;

/** Download events of shared-album files, sent through SharedAlbumDownloadObserver. */
public interface SharedAlbumDownloadListener {

    void onDownloadFinish(@NonNull List<? extends StreamSyncFileParams> arrayList);

    void onDownloadProgress(String globalId, double progress);

    void onThumbSuccess(String globalId, String thumbCachePath);
}
