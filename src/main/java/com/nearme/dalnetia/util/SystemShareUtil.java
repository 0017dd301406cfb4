/*
 * Resolves Android share URIs to File objects for upload. getFileFromUri maps a file URI through
 * its path and a content URI by its document type. External-storage ids become paths under
 * external storage, media ids are looked up in MediaStore and download ids in the downloads
 * provider; other content URIs go through a _data query, with FileProvider as the fallback. A file
 * that resolves inside the app's own data directory is rejected. getUrisFromClipData collects the
 * shared URIs, and getUploadMsgFromUris turns them into non-empty files while pruning the URIs
 * that fail from the input list.
 */
package com.nearme.dalnetia.util;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.heytap.sdk.clouddisk.collection.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.CloudLog;

/**
 * 系统分享处理工具类
 */
public class SystemShareUtil {

    private static final String TAG = "SystemShareUtil";

    private static final String DOWNLOADS_DOCUMENT_AUTHORITY = "com.android.providers.downloads.documents";
    private static final String EXTERNAL_STORAGE_DOCUMENT_AUTHORITY = "com.android.externalstorage.documents";
    private static final String MEDIA_DOCUMENT_AUTHORITY = "com.android.providers.media.documents";
    private static final Uri DOWNLOAD_PROVIDER_URI = Uri.parse("content://downloads/public_downloads");
    private static final String CONTENT_PROVIDER_LABEL = "content";
    private static final String FILE_PROVIDER_LABEL = "file";

    private SystemShareUtil()
    {
    }

    private static File getExternalStorageDocumentFile(String documentsId)
    {
        File file = null;
        // Document ids look like "volume:relative/path". For example, "primary:DCIM/a.jpg" becomes
        // the external storage directory plus "/DCIM/a.jpg". Only the primary volume is mapped;
        // any other volume, or an id without a colon, returns null.
        String[] split = documentsId.split(":");
        if (split.length >= 2)
        {
            if ("primary".equalsIgnoreCase(split[0]))
            {
                file = new File(Environment.getExternalStorageDirectory() + "/"
                        + split[1]);
            }
        }
        return file;
    }

    private static File getFileByFileProvider(Context context, Uri contentUri, File file)
    {
        try
        {
            CloudLog.debug(TAG, "contentUri=" + contentUri);
            // The URI's own path is tried only when the caller found no file.
            if (file == null)
            {
                String path = contentUri.getPath();
                CloudLog.debug(TAG, "get path from uri : " + path);
                if (!TextUtils.isEmpty(path))
                {
                    file = new File(path);
                }
            }
            // A nonexistent file also reports length 0. A null file, an empty file and a missing
            // file therefore all fall back to the FileProvider lookup with the URI's authority.
            if (file == null || file.length() == 0)
            {
                file = FileProvider.getFileForUri(context, contentUri.getAuthority(), contentUri);
            }
        }
        catch (Exception e)
        {
            // Failures are logged, and the file found so far, possibly null, is returned.
            CloudLog.error(TAG, "exception = " + e.getMessage());
        }
        return file;
    }

    private static File getFileFromContentUri(Context context, Uri contentUri, String selection,
            String[] selectionArgs)
    {
        if (contentUri == null)
        {
            return null;
        }

        // _data is the file-path column of media-style providers. A provider that lacks it yields
        // column index -1.
        final String column = "_data";
        final String[] projection =
        { column };
        Cursor cursor = null;
        String filePath = null;
        File file = null;
        try
        {
            cursor = context.getContentResolver().query(contentUri, projection,
                    selection, selectionArgs, null);
            if (cursor != null)
            {
                cursor.moveToFirst();
                final int columnIndex = cursor.getColumnIndex(projection[0]);
                // When the provider exposes no _data column, the path is resolved through
                // FileProvider instead.
                if (columnIndex == -1)
                {
                    file = FileProvider.getFileForUri(context, contentUri.getAuthority(), contentUri);
                }
                else
                {
                    filePath = cursor.getString(columnIndex);
                    if (!TextUtils.isEmpty(filePath))
                    {
                        file = new File(filePath);
                    }
                    else
                    {
                        CloudLog.error(TAG, "getFileFromContentUri: The filePath is null!");
                    }
                }
            }
        }
        catch (Exception e)
        {
            CloudLog.error(TAG, String.format(
                    "getFileFromContentUri: error = %s!", String.valueOf(e)));
        }
        finally
        {
            // The cursor is closed whether the query succeeded or threw.
            if (cursor != null)
            {
                cursor.close();
            }
        }
        // Every result, null included, passes through getFileByFileProvider, which may replace a
        // null or empty file.
        return getFileByFileProvider(context, contentUri, file);
    }

    @SuppressLint("ObsoleteSdkInt")
    public static File getFileFromUri(Context context, Uri uri)
    {
        if (uri == null)
        {
            return null;
        }

        String scheme = uri.getScheme();
        if (scheme == null)
        {
            return null;
        }

        File filePath = null;

        if (CONTENT_PROVIDER_LABEL.equalsIgnoreCase(scheme))
        {
            // KITKAT is API 19, the level at which DocumentsContract document URIs exist. Older
            // versions query the URI directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                filePath = getRealPathFromUriAboveApi19(context, uri);
            }
            else
            {
                filePath = getRealPathFromUriBelowAPI19(context, uri);
            }
        }
        else if (FILE_PROVIDER_LABEL.equalsIgnoreCase(scheme))
        {
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path))
            {
                filePath = new File(path);
            }
        }
        // The check runs on results from both content and file URIs, and a file in the data
        // directory is returned as null.
        if (filePath != null && isInAppDataDir(context, filePath))
        {
            CloudLog.warn(TAG, "getFileFromUri: file in app data dir is not accepted");
            return null;
        }
        return filePath;
    }

    private static boolean isInAppDataDir(Context context, File file)
    {
        try
        {
            String dataDir = context.getApplicationInfo().dataDir;
            if (TextUtils.isEmpty(dataDir))
            {
                return false;
            }
            // Both paths are canonicalized, so symlinks and ".." segments are resolved before the
            // prefix test. The separator suffix keeps a sibling such as "/data/app2" from matching
            // the base "/data/app".
            String base = new File(dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        }
        catch (IOException e)
        {
            // A failed canonicalization counts as inside the data directory, so getFileFromUri
            // rejects the file.
            CloudLog.error(TAG, "isInAppDataDir: error = " + e.getMessage());
            return true;
        }
    }

    private static File getMediaDocumentFile(Context context, String documentId)
    {
        // Media ids take the form "type:id". For example, "image:42" queries the images table with
        // _id=42. Types other than image, video or audio return null.
        String[] split = documentId.split(":");
        if (split.length >= 2)
        {
            Uri contentUri;
            String type = split[0];
            String id = split[1];

            if ("image".equalsIgnoreCase(type))
            {
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            else if ("video".equalsIgnoreCase(type))
            {
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }
            else if ("audio".equalsIgnoreCase(type))
            {
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            else
            {
                return null;
            }

            if (!TextUtils.isEmpty(id))
            {
                final String selection = "_id=?";
                final String[] selectionArgs =
                { id };
                return getFileFromContentUri(context, contentUri, selection, selectionArgs);
            }
        }
        return null;
    }

    @SuppressLint("NewApi")
    private static File getRealPathFromUriAboveApi19(Context context, Uri uri)
    {
        File filePath = null;
        try
        {
            if (DocumentsContract.isDocumentUri(context, uri))
            {
                String documentId = DocumentsContract.getDocumentId(uri);
                if (TextUtils.isEmpty(documentId))
                {
                    return null;
                }

                // A document URI from any other authority leaves filePath null.
                if (isExternalStorageDocument(uri))
                {
                    filePath = getExternalStorageDocumentFile(documentId);
                }
                else if (isMediaDocument(uri))
                {
                    filePath = getMediaDocumentFile(context, documentId);
                }
                else if (isDownloadsDocument(uri))
                {
                    // The id of a downloads document is parsed as a numeric row id and appended to
                    // the public downloads URI. A non-numeric id throws NumberFormatException,
                    // which the catch below logs, and the method returns null.
                    final Uri contentUri = ContentUris.withAppendedId(DOWNLOAD_PROVIDER_URI,
                            Long.parseLong(documentId));
                    filePath = getFileFromContentUri(context, contentUri, null, null);
                }
            }
            else
            {
                // Content URIs that are not document URIs go straight to the _data query.
                filePath = getFileFromContentUri(context, uri, null, null);
            }
        }
        catch (Exception e)
        {
            CloudLog.error(TAG, String.format(
                    "getRealPathFromUriAboveApi19: error = %s", String.valueOf(e)));
        }
        return filePath;
    }

    private static File getRealPathFromUriBelowAPI19(Context context, Uri uri)
    {
        return getFileFromContentUri(context, uri, null, null);
    }

    @NonNull
    public static List<File> getUploadMsgFromUris(Context context, List<Uri> urisInput)
    {
        List<File> files = new ArrayList<>();
        // Failed URIs are collected and removed after the loop, because removing them during the
        // for-each loop would throw ConcurrentModificationException.
        List<Uri> delUris = new ArrayList<>();
        if (urisInput != null && urisInput.size() > 0)
        {
            CloudLog.debug(TAG, "Uri==" + urisInput.get(0));
            for (Uri uri : urisInput)
            {
                File f = SystemShareUtil.getFileFromUri(context, uri);
                // Empty files are dropped as well as unresolvable ones.
                if (f != null && f.length() > 0)
                {
                    files.add(f);
                }
                else
                {
                    CloudLog.warn(TAG, "FileWrapper is null, remove file uri : " + uri);
                    // Null entries are not queued for removal and stay in the caller's list.
                    if (uri != null)
                    {
                        delUris.add(uri);
                    }
                }
            }
            for (Uri uri : delUris)
            {
                // This changes the caller's list, which must therefore be mutable. remove(Object)
                // deletes the first equal entry, and a failing URI listed twice appears twice in
                // delUris, so both copies are removed.
                urisInput.remove(uri);
            }
        }
        return files;
    }

    @NonNull
    public static List<Uri> getUrisFromClipData(ClipData data)
    {
        List<Uri> uris = new ArrayList<>();
        if (data != null)
        {
            int itemCount = data.getItemCount();
            for (int i = 0; i < itemCount; i++)
            {
                // Items that carry only text or an intent have a null URI and are skipped.
                Uri uri = data.getItemAt(i).getUri();
                if (uri != null)
                {
                    uris.add(uri);
                }
            }
        }
        return uris;
    }

    private static boolean isDownloadsDocument(Uri uri)
    {
        return DOWNLOADS_DOCUMENT_AUTHORITY.equalsIgnoreCase(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri)
    {
        return EXTERNAL_STORAGE_DOCUMENT_AUTHORITY.equalsIgnoreCase(uri.getAuthority());
    }

    public static boolean isFromSysShare(Intent intent)
    {
        // Only ACTION_SEND and ACTION_SEND_MULTIPLE count; a null intent or a null action gives
        // false.
        return intent != null && (TextUtils.equals(intent.getAction(), Intent.ACTION_SEND)
                || TextUtils.equals(intent.getAction(), Intent.ACTION_SEND_MULTIPLE));
    }

    private static boolean isMediaDocument(Uri uri)
    {
        return MEDIA_DOCUMENT_AUTHORITY.equalsIgnoreCase(uri.getAuthority());
    }

}
