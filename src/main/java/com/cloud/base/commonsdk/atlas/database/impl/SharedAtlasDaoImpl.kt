/*
 * A thin singleton over the shared-atlas table in SharedAlbumDataBase: each method fetches
 * sharedAtlasDao() and forwards its arguments. Two methods add steps. replaceAtlases can wipe the
 * table before inserting, and updateCoverPath sends a data-changed notification after writing.
 */
package com.cloud.base.commonsdk.atlas.database.impl

import android.text.TextUtils
import com.cloud.base.commonsdk.atlas.SyncHelper
import com.heytap.cloud.storage.db.database.SharedAlbumDataBase
import com.heytap.cloud.storage.db.entity.SharedAtlasEntity
import app.support.AppContextHolder

/**
 * Private constructor; instance is built once under a lock and is the only way to get the object.
 */
class SharedAtlasDaoImpl private constructor() {
    companion object {
        @JvmStatic
        val instance: SharedAtlasDaoImpl by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SharedAtlasDaoImpl()
        }
    }

    fun deleteAtlas(atlasId: String): Int =
        SharedAlbumDataBase.getInstance().sharedAtlasDao().delete(atlasId)

    fun clearAll() {
        SharedAlbumDataBase.getInstance().sharedAtlasDao().clearAll()
    }

    fun queryByStatus(status: Int): List<SharedAtlasEntity> {
        return SharedAlbumDataBase.getInstance().sharedAtlasDao().queryByStatus(status)
    }

    fun queryByAtlasId(atlasId: String): SharedAtlasEntity? =
        SharedAlbumDataBase.getInstance().sharedAtlasDao().queryByAtlasId(atlasId)

    fun queryAll(): List<SharedAtlasEntity> =
        SharedAlbumDataBase.getInstance().sharedAtlasDao().queryAll()

    /**
     * Unlike queryAll, the element type is nullable, so callers must handle null entries.
     */
    fun queryAllEntities(): List<SharedAtlasEntity?> =
        SharedAlbumDataBase.getInstance().sharedAtlasDao().queryAllEntities()

    fun insertAtlas(sharedAtlasEntity: SharedAtlasEntity) {
        SharedAlbumDataBase.getInstance().sharedAtlasDao().insertAtlas(sharedAtlasEntity)
    }

    /**
     * A null or empty specificAtlasId is treated as a full refresh. The table is cleared first, so
     * atlases missing from the list disappear. When an id is given, the list is inserted without
     * clearing.
     */
    fun replaceAtlases(sharedAtlasEntityList: List<SharedAtlasEntity>, specificAtlasId: String?) {
        if (TextUtils.isEmpty(specificAtlasId)) {
            clearAll()
        }
        SharedAlbumDataBase.getInstance().sharedAtlasDao().insertAtlases(sharedAtlasEntityList)
    }

    fun updateAtlasName(atlasName: String, atlasId: String): Int =
        SharedAlbumDataBase.getInstance().sharedAtlasDao().updateAtlasName(atlasName, atlasId)

    fun updateAtlasStatus(atlasId: String, status: Int) {
        SharedAlbumDataBase.getInstance().sharedAtlasDao().updateAtlasStatus(atlasId, status)
    }

    fun updateCoverPath(atlasId: String, coverCachePath: String) {
        SharedAlbumDataBase.getInstance().sharedAtlasDao().updateCoverPath(atlasId, coverCachePath)
        // Sends the notification after the write, tagged "atlas" with 0, so listeners that reload
        // see the new cover path.
        SyncHelper.notifyDataChanged(AppContextHolder.getContext(), "atlas", 0)
    }

    /**
     * The count is scoped to one atlasId and one state value.
     */
    fun countAtlasState(atlasId: String, state1: Int): Int =
        SharedAlbumDataBase.getInstance().sharedAtlasDao().countAtlasState(atlasId, state1)
}
