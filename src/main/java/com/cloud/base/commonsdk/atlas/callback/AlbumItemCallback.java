package com.cloud.base.commonsdk.atlas.callback;

import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.List;
import java.util.Map;

/** Receives an album's items grouped by upload day (the day's start, in seconds). */
public interface AlbumItemCallback {
    void onResult(Map<Long, List<QueryItemRes.Item>> dayItems);
}
