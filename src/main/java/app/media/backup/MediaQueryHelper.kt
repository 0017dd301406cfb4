/*
 * Maps backup module type strings to MediaStore content URIs and to integer codes, and the code
 * chooses which column projection a query reads. getSystemMediaType and getProjection are used in
 * sequence, so a type string picks its columns through its code. For example,
 * "full_media_recording" gives code 2 and the minimal column set, read from the audio URI.
 */
package app.media.backup

import android.net.Uri
import android.provider.MediaStore

object MediaQueryHelper {

    /**
     * The widest set: it adds width, height and relative_path to the legacy columns.
     */
    private val FULL_PROJECTION = arrayOf(
        "_id",
        "bucket_id",
        "mime_type",
        "title",
        "datetaken",
        "date_added",
        "latitude",
        "longitude",
        "duration",
        "orientation",
        "bucket_display_name",
        "_display_name",
        "_data",
        "_size",
        "width",
        "height",
        "date_modified",
        "relative_path"
    )


    /**
     * Keeps latitude and longitude but has no dimensions and no relative_path.
     */
    private val LEGACY_PROJECTION = arrayOf(
        "_id",
        "bucket_id",
        "mime_type",
        "title",
        "datetaken",
        "date_added",
        "latitude",
        "longitude",
        "duration",
        "orientation",
        "bucket_display_name",
        "_display_name",
        "_data",
        "_size",
        "date_modified"
    )


    /**
     * The legacy columns without latitude and longitude.
     */
    private val MINIMAL_PROJECTION = arrayOf(
        "_id",
        "bucket_id",
        "mime_type",
        "title",
        "datetaken",
        "date_added",
        "duration",
        "orientation",
        "bucket_display_name",
        "_display_name",
        "_data",
        "_size",
        "date_modified"
    )


    /**
     * Adds media_type and drops location, duration and orientation. It is the projection for any
     * code without its own set.
     */
    private val MEDIA_TYPE_PROJECTION = arrayOf(
        "_id",
        "bucket_id",
        "media_type",
        "mime_type",
        "title",
        "datetaken",
        "date_added",
        "bucket_display_name",
        "_display_name",
        "_data",
        "_size",
        "date_modified"
    )

    private val PATH_PROJECTION = arrayOf(
        "_id",
        "_data"
    )

    /**
     * Codes other than 1, 2 or 3, including the 0 given for unknown strings, fall back to
     * MEDIA_TYPE_PROJECTION.
     */
    fun getProjection(mediaType: Int): Array<String> {
        return when (mediaType) {
            2 -> MINIMAL_PROJECTION
            3 -> LEGACY_PROJECTION
            1 -> FULL_PROJECTION
            else -> MEDIA_TYPE_PROJECTION
        }
    }

    /**
     * Audio and recordings share code 2, and any unlisted string maps to 0.
     */
    fun getSystemMediaType(mediaType: String): Int {
        return when (mediaType) {
            "full_media_picture" -> 1
            "full_media_audio", "full_media_recording" -> 2
            "full_media_video" -> 3
            else -> 0
        }
    }

    /**
     * Recordings are read from the same audio table as "full_media_audio". Unknown strings query
     * the external Files collection.
     */
    fun getContentUri3(mediaType: String): Uri {
        return when (mediaType) {
            "full_media_picture" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            "full_media_audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            "full_media_video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            "full_media_recording" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            else -> MediaStore.Files.getContentUri("external")
        }
    }
}
