package com.cloud.base.commonsdk.atlas.callback;

/** An atlas's cover thumbnail is downloaded, sent through SharedAlbumDownloadObserver. */
public interface SharedThumbDownloadListener {

    void onCoverThumbSuccess(String atlasId, String thumbPath);
}
