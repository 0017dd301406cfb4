/*
 * Turns picked media Uris into SharedAlbumEntity rows. Each row gets an MD5-based item id, a type
 * from its MIME type, and whatever size, dimension, date and duration columns the media store
 * returns; the rows then go to the callback as query items. generateItemId keeps the last id it
 * returned in lastId and is synchronized, so builds on different threads share that one check.
 */
package album

import android.net.Uri
import android.provider.MediaStore
import app.support.AppContextHolder
import com.cloud.base.commonsdk.atlas.callback.IAlbumSelectCallback
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes
import com.cloud.base.commonsdk.atlas.model.response.QueryItemRes
import com.heytap.cloud.storage.db.entity.SharedAlbumEntity
import converter.AtlasDataConverter
import java.security.MessageDigest

/** Builds the shared-album rows of the photos and videos a user adds, before they upload. */
object SharedAlbumHelper {
    /**
     * The id returned by the previous generateItemId call; empty until the first call.
     */
    private var lastId = ""

    /** A local item id, unique per user and time: the MD5 of the token and the time. */
    @JvmStatic
    @Synchronized
    fun generateItemId(time: Long, token: String?): String {
        var t = time
        var id: String
        // Only the immediately previous id is compared. If the hash repeats it, the time is bumped
        // by one and hashed again: two calls with time 1000 and the same token yield the hashes of
        // 1000 and 1001.
        do {
            val digest = MessageDigest.getInstance("MD5").digest("${token ?: ""}$t".toByteArray())
            id = digest.joinToString("") { "%02x".format(it) }
            t++
        } while (id == lastId)
        lastId = id
        return id
    }

    /** One row per chosen Uri, read from the media store; the callback gets them as items. */
    @JvmStatic
    fun buildAlbumEntities(atlasId: String, uris: List<Uri>, callback: IAlbumSelectCallback?): List<SharedAlbumEntity> {
        val resolver = AppContextHolder.getContext().contentResolver
        val now = System.currentTimeMillis()
        val token = account.manager.CloudAccountManager.getInstance().token2
        val list = mutableListOf<SharedAlbumEntity>()
        for (uri in uris) {
            val entity = SharedAlbumEntity()
            entity.atlasId = atlasId
            // Adding list.size gives each Uri of one call its own time, e.g. now, now+1 and now+2
            // for three Uris.
            entity.itemId = generateItemId(now + list.size, token)
            entity.fileUri = uri.toString()
            val mime = resolver.getType(uri) ?: ""
            // An unknown MIME type becomes an empty string and so counts as an image.
            entity.type = if (mime.startsWith("video/")) AtlasRes.VIDEO else AtlasRes.IMAGE
            resolver.query(uri, null, null, null, null)?.use { c ->
                if (c.moveToFirst()) {
                    // Index of a column that exists and is not null in this row, else null, so
                    // missing columns leave the entity's field unset.
                    fun col(name: String) = c.getColumnIndex(name).takeIf { it >= 0 && !c.isNull(it) }
                    col(MediaStore.MediaColumns.DATA)?.let { entity.filePath = c.getString(it) }
                    col(MediaStore.MediaColumns.SIZE)?.let { entity.size = c.getLong(it) }
                    col(MediaStore.MediaColumns.WIDTH)?.let { entity.width = c.getLong(it) }
                    col(MediaStore.MediaColumns.HEIGHT)?.let { entity.height = c.getLong(it) }
                    col(MediaStore.MediaColumns.DATE_TAKEN)?.let { entity.dateTaken = c.getLong(it) }
                    col(MediaStore.MediaColumns.DURATION)?.let { entity.duration = c.getLong(it) }
                }
            }
            // Falls back to now when the media store gave no date taken.
            entity.createTime = entity.dateTaken ?: now
            entity.uploadTime = now
            entity.dbTime = now
            list.add(entity)
        }
        callback?.onSelected(toQueryItems(list))
        return list
    }

    @JvmStatic
    fun toQueryItems(list: List<SharedAlbumEntity>): MutableList<QueryItemRes.Item> =
        list.map { AtlasDataConverter.instance.toQueryItem(it) }.toMutableList()
}
