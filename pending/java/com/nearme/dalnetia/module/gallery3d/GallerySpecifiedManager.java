/*
 * Caches album display names from a gallery content provider, keyed by bucket id, and resolves a
 * folder path to its localized name or to the given folder name. getNoteName reloads the cache at
 * most once per interval, hashes the path into a bucket id and looks it up there. Every caller
 * shares the singleton's cache.
 */
package com.nearme.dalnetia.module.gallery3d;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.heytap.cloud.R;
import com.nearme.dalnetia.manager.common.DalneTiaManager;

import db.ProviderConfig;

import logging.Logger;

import java.util.Locale;

public class GallerySpecifiedManager {
    private static final String TAG = "GallerySpecifiedManager";

    /**
     * This is 24 h in milliseconds, 86,400,000, which still fits the int arithmetic it is computed
     * in.
     */
    private static final long UPDATE_NOTE_NAME_INTERVAL = 24 * 3600 * 1000;

    // 相册提供的特定专辑名称，按 bucket id 索引
    private final LongSparseArray<SpecifiedNoteBean> mNoteNameArray = new LongSparseArray<>();

    private final static Uri SPECIFIED_ALBUM_NAME_URI
            = Uri.parse("content://" + ProviderConfig.INSTANCE.getAuthorityPrefix() + ".albumsprovider/specified_album_name");

    private boolean mHasInit = false;
    private long mLaseUpdateTime;

    public static GallerySpecifiedManager getInstance() {
        return Instance.HOLDER;
    }

    private static class Instance {
        private static final GallerySpecifiedManager HOLDER = new GallerySpecifiedManager();
    }

    private GallerySpecifiedManager() {

    }

    private void ensureNoteName() {
        long cTime = System.currentTimeMillis();
        long interval = cTime - mLaseUpdateTime;

        // Math.abs also triggers a reload when the clock has moved back by more than a day. The
        // flag and timestamp are set before the query runs, so a failed query or a null resolver
        // leaves the cache empty until the next interval.
        if (!mHasInit || Math.abs(interval) > UPDATE_NOTE_NAME_INTERVAL) {
            mHasInit = true;
            mLaseUpdateTime = cTime;
            mNoteNameArray.clear();

            ContentResolver resolver = DalneTiaManager.getInstance().getContext().getContentResolver();

            if (resolver == null) {
                return;
            }

            Cursor cursor = null;
            try {
                cursor = resolver.query(SPECIFIED_ALBUM_NAME_URI, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        final long bucketId = cursor.getLong(
                                cursor.getColumnIndex("bucket_id"));

                        SpecifiedNoteBean bean = SpecifiedNoteBean.switchCursor2Bean(cursor);
                        mNoteNameArray.put(bucketId, bean);

                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                Logger.error(TAG, String.format("ensureNoteName error = \n%s", Log.getStackTraceString(e)));
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private int getBucketId(String folderPath) {
        if (TextUtils.isEmpty(folderPath)) {
            return 0;
        }
        // The int hash is widened to long for the lookup, so a path matches only if the provider
        // stored bucket_id as this same hash of the lower-cased path. An empty path maps to 0.
        return folderPath.toLowerCase(Locale.US).hashCode();
    }

    public String getNoteName(String path, String folderName) {
        ensureNoteName();
        int bucketId = getBucketId(path);
        if (mNoteNameArray.indexOfKey(bucketId) >= 0) {
            return mNoteNameArray.get(bucketId).getNoteName();
        }

        // When no cached name exists, folderName must be non-null; "0" is shown as the
        // root-directory string.
        if (folderName.equals("0")) {
            folderName = DalneTiaManager.getInstance().getContext().getString(R.string.cd_root_dir);
        }

        return folderName;
    }

}
