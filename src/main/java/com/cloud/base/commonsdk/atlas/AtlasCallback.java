/*
 * AtlasManager posts each call to the main looper. Several changes arrive as pairs of calls: a
 * rename sends onAtlasRenamed and onNameChanged together, and a removal sends onAtlasRemoved and
 * onAtlasDeleted.
 */
package com.cloud.base.commonsdk.atlas;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes;

import java.util.List;

/** Changes of the shared atlases, sent by AtlasManager on the main thread; listen to what you need. */
public interface AtlasCallback {

    /**
     * Not sent by AtlasManager's updateAtlas, which uses onAtlasAdded for an id seen for the first
     * time.
     */
    default void onAtlasCreated(@NonNull AtlasRes atlasRes) {
    }

    default void onAtlasAdded(@NonNull AtlasRes atlasRes) {
    }

    default void onAtlasUpdated(@NonNull AtlasRes atlasRes) {
    }

    default void onAtlasRemoved(@NonNull String atlasId) {
    }

    default void onAtlasDeleted(@NonNull String atlasId) {
    }

    default void onAtlasRenamed(@NonNull String atlasId, @NonNull String newName) {
    }

    default void onNameChanged(@NonNull String atlasId, @NonNull String newName) {
    }

    default void onUserChanged(@NonNull String userId, @NonNull String newUserId) {
    }

    /**
     * From AtlasManager, action is ACTION_INVITE_ACCEPTED or ACTION_INVITE_REFUSED and actionStr
     * is the atlas id.
     */
    default void onActionResult(@NonNull String action, @NonNull String actionStr) {
    }

    default void onItemsLoaded(@NonNull String atlasId, @NonNull List<QueryItemRes.Item> list) {
    }

    default void onItemResult(@NonNull String atlasId, @NonNull QueryItemRes.Item item) {
    }

    default void onAtlasExit() {
    }
}
