/*
 * Builds read-only analytics maps for photo-album events, all with the same log_tag. Each call
 * creates a fresh HashMap and wraps it as unmodifiable, so callers cannot add or change keys. The
 * view and click events carry a type key. The cellular sync, large-video and storage-optimization
 * events leave it out and only pass the caller's status through.
 */
package stats.photos

import java.util.Collections

object PhotosSyncEventParams {

    /**
     * viewInfo and trackId are stored unchanged, and the trackId key is camelCase unlike the other
     * keys.
     */
    @JvmStatic
    fun albumAdvViewParams(viewInfo: String, trackId: String): Map<String, String> {
        return Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "photos_cloud_dalvetec",
                "event_id" to "album_adv_view",
                "type" to "view",
                "view_info" to viewInfo,
                "trackId" to trackId
            )
        )
    }

    @JvmStatic
    fun albumFaqClickParams(): Map<String, String> {
        return Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "photos_cloud_dalvetec",
                "event_id" to "clk_album_faq",
                "type" to "click",
                "event_result" to "page"
            )
        )
    }

    /**
     * Unlike the notes and recordings cellular maps, this one has no type key.
     */
    @JvmStatic
    fun cellularSyncPhotosParams(status: String): Map<String, String> {
        return Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "photos_cloud_dalvetec",
                "event_id" to "cellular_data_sync_photos",
                "status" to status
            )
        )
    }

    @JvmStatic
    fun videosSized500mbParams(status: String): Map<String, String> {
        return Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "photos_cloud_dalvetec",
                "event_id" to "videos_sized_500mb",
                "status" to status
            )
        )
    }

    /**
     * event_result is fixed to empty here, while the FAQ click uses page.
     */
    @JvmStatic
    fun ocloudSyncViewParams(): Map<String, String> {
        return Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "photos_cloud_dalvetec",
                "event_id" to "view_album_ocloud_synch",
                "type" to "view",
                "event_result" to "empty"
            )
        )
    }

    @JvmStatic
    fun optimizeStorageParams(status: String): Map<String, String> {
        return Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "photos_cloud_dalvetec",
                "event_id" to "optimize_storage",
                "status" to status
            )
        )
    }
}
