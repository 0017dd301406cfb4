/*
 * Finds a file's content uri in the media store. The file's type code picks which external table
 * to query: audio, video, images, or the generic files table. The file's absolute path is then
 * matched against the DATA column, and the first row's _ID is appended to that table's uri. Query
 * failures are logged and give null rather than an exception.
 */
package com.nearme.dalnetia.module.filemanager.common;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import utils.CloudLog;

public class MediaHelper {

    private static final String TAG = "MediaHelper";
    private static final Uri VIDEO_MEDIA_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri AUDIO_MEDIA_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri IMAGES_MEDIA_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri FILE_URI = MediaStore.Files.getContentUri("external");

    private MediaHelper() {
    }

    /**
     * Looks up the file's content uri in the media store.
     *
     * @param mContext mContext
     * @param wrapper  wrapper
     * @return 资源Uri, or null if not found
     */
    public static Uri getUri(Context mContext, FileWrapper wrapper) {
        ContentResolver resolver = mContext.getContentResolver();
        String[] projection = {MediaStore.Files.FileColumns._ID};
        // The table comes from the type fixed when the wrapper was built, so a wrapper whose type
        // is UNKNOWN_TYPE searches the generic files table.
        Uri baseUri = getUri(wrapper.getType());
        Uri uri = null;
        String fpath = wrapper.getAbsolutePath();
        String selection = MediaStore.Files.FileColumns.DATA + " = ?";
        String[] args = new String[]{fpath};
        Cursor cursor = null;
        try {
            cursor = resolver.query(baseUri, projection, selection, args, null);
            // Only the first matching row is used; with no match, uri stays null.
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                long id = cursor.getLong(0);
                uri = ContentUris.withAppendedId(baseUri, id);
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "getUri fail:" + e.getMessage());
        } finally {
            // Closed in finally so the cursor is released even when the query or getLong throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri;
    }

    /**
     * get the uri.
     *
     * @param fileType fileType
     * @return Uri
     */
    public static Uri getUri(int fileType) {
        // WAV_TYPE and AMR_TYPE are separate codes from AUDIO_TYPE, so all three are listed to
        // reach the audio table. Every other code falls back to FILE_URI; for example, ZIP_TYPE or
        // DRM_TYPE gives FILE_URI.
        if ((FileType.WAV_TYPE == fileType)
                || (FileType.AMR_TYPE == fileType) || (FileType.AUDIO_TYPE == fileType)) {
            return AUDIO_MEDIA_URI;
        } else if (FileType.VIDEO_TYPE == fileType) {
            return VIDEO_MEDIA_URI;
        } else if (FileType.IMAGE_TYPE == fileType) {
            return IMAGES_MEDIA_URI;
        }
        return FILE_URI;
    }
}
