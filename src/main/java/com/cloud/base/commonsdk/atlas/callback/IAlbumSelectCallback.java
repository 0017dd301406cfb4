package com.cloud.base.commonsdk.atlas.callback;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.List;

/** Receives the items made from the photos a user chose for an album, before they upload. */
public interface IAlbumSelectCallback {
    void onSelected(List<QueryItemRes.Item> items);
}
