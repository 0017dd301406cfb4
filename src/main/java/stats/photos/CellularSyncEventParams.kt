/*
 * Builds read-only analytics maps for cellular-data sync of notes and recordings. Both maps share
 * log_tag and type and differ only in event_id. The caller's status is passed through unchanged.
 */
package stats.photos

import java.util.Collections

object CellularSyncEventParams {

    @JvmStatic
    fun cellularSyncNotesParams(status: String): Map<String, String> {
        // A new HashMap is built on each call, so separate calls never share a map.
        return Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "photos_cloud_dalvetec",
                "event_id" to "cellular_data_sync_notes",
                "type" to "click",
                "status" to status
            )
        )
    }

    @JvmStatic
    fun cellularSyncRecordingParams(status: String): Map<String, String> {
        return Collections.unmodifiableMap(
            hashMapOf(
                "log_tag" to "photos_cloud_dalvetec",
                "event_id" to "cellular_data_sync_recording",
                "type" to "click",
                "status" to status
            )
        )
    }

}
