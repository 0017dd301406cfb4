/*
 * An item listener registered through AtlasManager.registerItemCallback also receives the
 * atlas-level events sent by dispatchAtlas. The methods added here have empty defaults.
 * AtlasManager calls onItemsChanged from removeItems and deleteItem.
 */
package com.cloud.base.commonsdk.atlas.callback;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.atlas.AtlasCallback;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.List;

/** Changes of the items (photos, videos) of shared atlases, sent by AtlasManager on the main thread. */
public interface AtlasItemCallback extends AtlasCallback {

    default void onAtlasLoaded2(@NonNull AtlasRes atlasRes) {
    }

    /**
     * effectedItems is AtlasManager's own copy of the list given to removeItems.
     */
    default void onItemsChanged(@NonNull String atlasId, @NonNull List<QueryItemRes.Item> effectedItems) {
    }

    default void onItemChanged(@NonNull String atlasId, @NonNull QueryItemRes.Item item) {
    }

    default void onItemAdded(@NonNull String atlasId, @NonNull QueryItemRes.Item item) {
    }

    default void onAlbumRenamed(@NonNull String atlasId, @NonNull String title) {
    }

    default void onInviteResult(@NonNull String hash, @NonNull String errMsg) {
    }
}
