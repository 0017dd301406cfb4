/*
 * Content provider that handles no data: every operation returns an empty result (0 rows, null
 * type, null URI, null cursor) and ignores its arguments; only onCreate has an effect, which is
 * writing a log line.
 */
package com.heytap.cloud.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CloudVoiceAssistantProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Returns false after logging, so the provider reports that it did not start successfully;
        // no state is set up for the other methods to use.
        Log.i("CloudVoiceAssistantProvider", "onCreate");
        return false;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
