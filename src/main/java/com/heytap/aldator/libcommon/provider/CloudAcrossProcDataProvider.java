/*
 * Answers cross-process key/value requests through ContentProvider.call. Each call reads a key and
 * an optional data type from the extras bundle, runs one get or set on CloudSpManager, and returns
 * any read value in a bundle under "bundle_key_spvalue". The query, insert, update, delete and
 * getType paths return null or 0, so callers must go through call.
 */
package com.heytap.aldator.libcommon.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.cloudkit.libsync.service.CloudDataType;

import solsarel.CloudSpManager;

/**
 * Serves CloudAcrossProcSpMgr's calls from every process over the SDK's key/value store, so all
 * processes see one value per key.
 */
public class CloudAcrossProcDataProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // Without extras there is no key to look up, so the reply is null rather than an empty
        // bundle.
        if (extras == null) {
            return null;
        }
        String key = extras.getString("bundle_key_spkey");
        String type = extras.getString("bundle_key_spdatatype");
        // A missing or empty type falls back to the PUBLIC store; any other string is mapped
        // through CloudDataType.get.
        CloudDataType dataType = TextUtils.isEmpty(type) ? CloudDataType.PUBLIC : CloudDataType.get(type);
        Bundle result = new Bundle();
        switch (method) {
            case "getBoolean":
                // An absent key reads as false here and as 0 for ints (getIntOrZero), so from the
                // reply alone a caller cannot tell an unset key from a stored default.
                result.putBoolean("bundle_key_spvalue", CloudSpManager.getBooleanOrDefault(key, false, dataType));
                break;
            case "getString":
                result.putString("bundle_key_spvalue", CloudSpManager.getString(key, dataType));
                break;
            // Setters return the empty result bundle, not null, so a non-null reply shows the
            // method name was recognised.
            case "setString":
                CloudSpManager.setString(key, extras.getString("bundle_key_spvalue"), dataType);
                break;
            case "getInt":
                result.putInt("bundle_key_spvalue", CloudSpManager.getIntOrZero(key, dataType));
                break;
            case "setInt":
                CloudSpManager.setInt(key, extras.getInt("bundle_key_spvalue"), dataType);
                break;
            // An unknown method name gets null, the same reply as missing extras.
            default:
                return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
