/*
 * Serves files through FileProvider while giving callers content URIs with the "/root" segment
 * after the authority taken out. URIs leaving through getUriForFile pass through toAbsPathUri, and
 * the URI of every query, type lookup, delete and open passes through toStandardUri first, so the
 * parent class resolves the same form it generated. Inserts and updates are refused.
 */
package com.nearme.dalnetia.module.filemanager.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.content.FileProvider;

import com.nearme.dalnetia.module.filemanager.common.Constants;

import java.io.File;
import java.io.FileNotFoundException;

import utils.CloudLog;

/**
 * FileProvider that hands out URIs without the "/root" path segment and
 * maps them back to the standard form before resolving them.
 */
public class MyFileProvider extends FileProvider {
    private static final String TAG = "MyFileProvider";
    private static final String PATHNAME = "/root";
    /**
     * The text swapped in both directions: the authority followed by "/root".
     */
    private static final String AUTHORITIES_WITH_PATH = Constants.AUTHORITIES_FILE + PATHNAME;

    /**
     * Hides the static FileProvider.getUriForFile, so only calls made through this class get the
     * stripped form; calls through FileProvider still return the "/root" form.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        return toAbsPathUri(FileProvider.getUriForFile(context, authority, file));
    }

    public static Uri toAbsPathUri(Uri attachmentUri) {
        CloudLog.verbose(TAG, "toAbsPathUri " + attachmentUri);
        if (attachmentUri == null) {
            return attachmentUri;
        }
        try {
            attachmentUri = Uri.parse(attachmentUri.toString().replace(AUTHORITIES_WITH_PATH, Constants.AUTHORITIES_FILE));
        } catch (Exception e) {
            CloudLog.warn(TAG, "toAbsPathUri error" + attachmentUri);
        }
        return attachmentUri;
    }

    public static Uri toStandardUri(Uri attachmentUri) {
        CloudLog.verbose(TAG, "toStandardUri " + attachmentUri);
        if (attachmentUri == null) {
            return attachmentUri;
        }
        try {
            attachmentUri = Uri.parse(attachmentUri.toString().replace(Constants.AUTHORITIES_FILE, AUTHORITIES_WITH_PATH));
        } catch (Exception e) {
            CloudLog.warn(TAG, "toStandardUri error " + attachmentUri);
        }
        return attachmentUri;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(toStandardUri(uri), projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return super.getType(toStandardUri(uri));
    }

    /**
     * Writes through the provider are unsupported: insert and update throw for every caller, while
     * delete is still forwarded to the parent.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return super.delete(toStandardUri(uri), selection, selectionArgs);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return super.openFile(toStandardUri(uri), mode);
    }
}
