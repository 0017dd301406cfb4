/*
 * Copies fields one by one between the album server's response models and the shared-album
 * database entities, in both directions, through a single lazily created instance. Albums go from
 * AtlasRes to SharedAtlasEntity and back, and album items go from QueryItemRes.Item to
 * SharedAlbumEntity and back. A round trip does not return exactly its input: saveTime and dbTime
 * are added on the way in, and on the way out the item's global id is chosen from two columns.
 */
package converter

import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes
import com.heytap.cloud.storage.db.entity.SharedAlbumEntity
import com.heytap.cloud.storage.db.entity.SharedAtlasEntity

/** Turns the album server's answers into the shared-album database rows and back. */
class AtlasDataConverter private constructor() {
    companion object {
        /**
         * The SYNCHRONIZED lazy builds the instance once, on first access from any thread, and
         * every later read returns that same instance.
         */
        @JvmStatic
        val instance: AtlasDataConverter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AtlasDataConverter() }
    }

    fun toAtlasEntity(res: AtlasRes): SharedAtlasEntity {
        val entity = SharedAtlasEntity()
        entity.atlasId = res.atlasId
        entity.atlasName = res.atlasName
        entity.owner = res.owner
        entity.master = res.master
        // isOwner gets the same master value as the master field, so the two columns agree for
        // every row built here.
        entity.isOwner = res.master
        entity.type = res.type
        entity.coverFile = res.coverFile
        entity.coverCachePath = res.coverCachePath
        entity.counts = res.counts
        entity.changeName = res.changeName
        entity.changeCover = res.changeCover
        entity.inviteOther = res.inviteOther
        entity.uploadFile = res.uploadFile
        // The server's allCount goes to the count column, while counts is a separate field copied
        // as it is.
        entity.count = res.allCount
        // saveTime is the conversion's wall-clock time, not a server value; toAtlasRes drops it
        // along with isOwner.
        entity.saveTime = System.currentTimeMillis()
        return entity
    }

    /** The page marker is not kept: each page's atlases become rows of their own. */
    fun toAtlasEntities(list: List<AtlasRes>, page: String?): MutableList<SharedAtlasEntity> =
        list.map { toAtlasEntity(it) }.toMutableList()

    fun toAtlasRes(entity: SharedAtlasEntity): AtlasRes {
        val res = AtlasRes()
        res.atlasId = entity.atlasId
        res.atlasName = entity.atlasName
        res.owner = entity.owner
        res.master = entity.master
        res.type = entity.type
        res.coverFile = entity.coverFile
        res.coverCachePath = entity.coverCachePath
        res.counts = entity.counts
        res.changeName = entity.changeName
        res.changeCover = entity.changeCover
        res.inviteOther = entity.inviteOther
        res.uploadFile = entity.uploadFile
        res.allCount = entity.count
        return res
    }

    fun toAtlasResList(list: List<SharedAtlasEntity>): MutableList<AtlasRes> = list.map { toAtlasRes(it) }.toMutableList()

    /** Server items become rows stamped with dbTime; the itemId is set when the row is stored. */
    @JvmOverloads
    fun toAlbumEntities(items: List<QueryItemRes.Item>, dbTime: Long = 0): MutableList<SharedAlbumEntity> =
        items.map { item ->
            val entity = SharedAlbumEntity()
            entity.atlasId = item.atlasId ?: ""
            // Falls back to globalId and then to "", so an item with a null itemId and globalId
            // "g1" is stored with itemId "g1".
            entity.itemId = item.itemId ?: item.globalId ?: ""
            entity.globalId = item.globalId
            // globalId and sharedGlobalId both get the server's global id; toQueryItem reads
            // sharedGlobalId first.
            entity.sharedGlobalId = item.globalId
            entity.fileId = item.fileId
            entity.userId = item.userId
            entity.md5 = item.md5
            entity.type = item.type
            entity.size = item.size
            entity.duration = item.duration
            entity.height = item.height
            entity.width = item.width
            entity.check = item.check
            entity.createTime = item.createTime
            entity.uploadTime = item.uploadTime
            entity.filePath = item.filePath
            entity.thumbCachePath = item.thumbCachePath
            entity.originalPath = item.originalPath
            // Callers using the Java overload without dbTime get 0 here.
            entity.dbTime = dbTime
            entity
        }.toMutableList()

    fun toQueryItem(entity: SharedAlbumEntity): QueryItemRes.Item {
        // The type is passed to the Item constructor rather than set below.
        val item = QueryItemRes.Item(entity.type)
        item.atlasId = entity.atlasId
        item.itemId = entity.itemId
        // When sharedGlobalId is null, the globalId column is used instead.
        item.globalId = entity.sharedGlobalId ?: entity.globalId
        item.fileId = entity.fileId
        item.userId = entity.userId
        item.md5 = entity.md5
        item.size = entity.size
        item.duration = entity.duration
        item.height = entity.height
        item.width = entity.width
        item.check = entity.check
        item.createTime = entity.createTime
        item.uploadTime = entity.uploadTime
        item.filePath = entity.filePath
        item.thumbCachePath = entity.thumbCachePath
        item.originalPath = entity.originalPath
        return item
    }
}
