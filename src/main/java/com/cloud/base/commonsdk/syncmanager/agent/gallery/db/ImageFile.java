/*
 * Models one media file in the sync pipeline and can be filled from four sources: a MediaStore
 * cursor, a gallery database cursor, a plain MIME-based cursor, or a content Uri read through
 * MediaMetadataRetriever and BitmapFactory. Metadata that does not fit the gallery columns is
 * stored as JSON in mUploadData. makeUploadData writes that JSON, and parseUploadData copies a
 * chosen subset of fields back. The same JSON string is the whole Parcel form. Equality and
 * hashing depend only on mOriginalData, and exist() checks the on-disk file at mData or
 * mOriginalData depending on recycle state.
 */
package com.cloud.base.commonsdk.syncmanager.agent.gallery.db;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.heytap.cloud.commonbase.utils.CursorUtils;
import com.heytap.cloud.sdk.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import app.context.GlobalContext;

import com.cloud.base.commonsdk.baseutils.JsonUtils;

import utils.CloudLog;

/**
 * Image file info.
 */
public class ImageFile implements Serializable, Parcelable {
    /**
     * 媒体类型-图片
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * 媒体类型-视频
     */
    public static final int MEDIA_TYPE_VIDEO = 3;

    private static final String TAG = "ImageFile";

    /**
     * Column and key names exposed for callers that query or build rows. Nothing in this class
     * reads them.
     */
    public static final String IMAGE_ID = "_id";
    public static final String CSHOT_ID = "cshot_id";
    public static final String TAG_FLAGS = "tagflags";

    /**
     * Media provider
     */
    public static final int TYPE_FROM_MEDIA = 1;
    /**
     * Gallery provider
     */
    public static final int TYPE_FROM_GALLERY = 2;

    /**
     * Set only by the Uri constructor, as the string form of the content Uri.
     */
    @SerializedName("uri")
    public String uri;

    /**
     * @see android.provider.MediaStore.Files.FileColumns#_ID
     */
    @SerializedName("_id")
    public long mId;
    /**
     * Read from "_cshot_id" in gallery rows, then replaced by the JSON value when upload data is
     * present.
     */
    @SerializedName("cshot_id")
    public long mCshotId;
    @SerializedName("global_id")
    public String mGlobalId;
    /**
     * File path used while the item is recycled. recycleExist checks this path instead of
     * mOriginalData.
     */
    @SerializedName("data")
    public String mData;
    /**
     * @see android.provider.MediaStore.Files.FileColumns#DATA
     */
    @SerializedName("original_data")
    public String mOriginalData;
    /**
     * @see android.provider.MediaStore.Files.FileColumns#TITLE
     */
    @SerializedName("title")
    public String mTitle;
    /**
     * @see android.provider.MediaStore.Files.FileColumns#DISPLAY_NAME
     */
    @SerializedName("display_name")
    public String mDisplayName;
    /**
     * @see android.provider.MediaStore.Files.FileColumns#MIME_TYPE
     */
    @SerializedName("mime_type")
    public String mMimeType;
    /**
     * @see android.provider.MediaStore.Files.FileColumns#DATE_ADDED
     */
    @SerializedName("data_added")
    public long mDateAdded;
    /**
     * @see android.provider.MediaStore.Images.ImageColumns#DATE_TAKEN
     */
    @SerializedName("date_taken")
    public long mDateTaken;
    /**
     * @see android.provider.MediaStore.Files.FileColumns#DATE_MODIFIED
     */
    @SerializedName("date_modify")
    public long mDateModify;
    /**
     * @see android.provider.MediaStore.Files.FileColumns#SIZE
     */
    @SerializedName("size")
    public long mSize;
    /**
     * @see android.provider.MediaStore.Files.FileColumns#MEDIA_TYPE
     */
    @SerializedName("media_type")
    public int mMediaType;
    /**
     * @see android.provider.MediaStore.Images.ImageColumns#BUCKET_ID
     */
    @SerializedName("bucket_id")
    public long mBucketId;
    /**
     * @see android.provider.MediaStore.Images.ImageColumns#BUCKET_DISPLAY_NAME
     */
    @SerializedName("bucket_display_name")
    public String mBucketDisplayName;
    /**
     * @see android.provider.MediaStore.Images.ImageColumns#LATITUDE
     */
    @SerializedName("latitude")
    public double mLatitude;
    /**
     * @see android.provider.MediaStore.Images.ImageColumns#LONGITUDE
     */
    @SerializedName("longitude")
    public double mLongitude;
    /**
     * @see android.provider.MediaStore.Images.ImageColumns#WIDTH
     */
    @SerializedName("width")
    public int mWidth;
    /**
     * @see android.provider.MediaStore.Images.ImageColumns#HEIGHT
     */
    @SerializedName("height")
    public int mHeight;
    /**
     * @see android.provider.MediaStore.Images.ImageColumns#ORIENTATION
     */
    @SerializedName("orientation")
    public int mOrientation;
    /**
     * @see android.provider.MediaStore.Video.VideoColumns#DURATION
     */
    @SerializedName("duration")
    public int mDuration;
    /**
     * 1 means recycled; isRecycle, setRecycle and exist all rely on this encoding.
     */
    @SerializedName("recycle")
    public int mRecycle;
    @SerializedName("fileid")
    public String mFileid;
    @SerializedName("md5")
    public String mMd5;
    @SerializedName("thumb_gid")
    public String mThumbGid;
    @SerializedName("date_recycled")
    public long mDateRecycled;
    @SerializedName("tagflags")
    public int mTagFlags;

    /**
     * Read from the gallery column "_thumb_md5". The Expose flags on this and the fields below are
     * the only serialization hints the class gives for them.
     */
    @Expose(serialize = false)
    public String mThumbMd5;

    @SerializedName("routeSN")
    public String mRouteSn;

    @Expose(serialize = false)
    public int mFileidCopy;
    /**
     * true json is null.
     */
    @Expose(serialize = false)
    public boolean mUploadDataNull = false;
    @Expose(serialize = false)
    public long mThumbDateModified;
    @Expose(serialize = false)
    public int mOperation;
    /**
     * Raw JSON of the extra metadata. The gallery constructor sets it to null once parsed, but the
     * Parcel constructor leaves it in place.
     */
    @Expose(serialize = false)
    public String mUploadData;
    @Expose(serialize = false)
    public int mFileDownloadStatus;
    @Expose(serialize = false)
    public int mFileUploadStatus;
    @Expose(serialize = false)
    public int mFileFailedCount;
    @Expose(serialize = false)
    public long mFileFailedTime;
    @Expose(serialize = false)
    public double mSyncPercent;
    @Expose(serialize = false)
    public String mKey;
    @Expose(serialize = false)
    public long mLatestFileUsageTime;
    @Expose(serialize = false)
    public int mIsExifThumb;
    @Expose(serialize = false)
    public int mIsOriginalFile;

    /**
     * Starts at 1, and no code in this class changes it.
     */
    @Expose(serialize = false)
    public int mCanUpload = 1;

    /**
     * 1 when the file MD5 differs from the MD5 stored in the gallery database.
     */
    @SerializedName("is_filemd5_changed")
    public int mIsFileMd5Changed = 0;

    /**
     * 1 when the gallery database marks the file as only original.
     */
    @SerializedName("only_origin")
    public int mIsOnlyOriginal = 0;

    public int getRecycle() {
        return mRecycle;
    }

    public boolean isRecycle() {
        return mRecycle == 1;
    }

    public boolean isImage() {
        return mMediaType == MEDIA_TYPE_IMAGE;
    }

    /**
     * 判断是否属于视频
     *
     * @return true 是 false 不是
     */
    public boolean isVideo() {
        return mMediaType == MEDIA_TYPE_VIDEO;
    }

    public void setRecycle(boolean isRecycled) {
        mRecycle = isRecycled ? 1 : 0;
    }

    /**
     * Gallery db中，是否存在onlyOriginal标记为1的数据
     */
    public boolean isOnlyOriginal() {
        return mIsOnlyOriginal == 1;
    }

    /**
     * Whether the file MD5 differs from the gallery database MD5.
     */
    public boolean isFileMd5Changed() {
        return mIsFileMd5Changed == 1;
    }

    /**
     * Check image file real fileSize is equals file item fileSize.
     *
     * @param checkFileSize
     *      True that the original file size should also be compared to the database file size,
     *      and only the file owner needs to consider that the size of the original file cannot be equal to the database size
     *      because the byte array for getting the thumbnail is less than the original file
     * @return True that image file exist or has same size due to changes.
     */
    public boolean exist(boolean checkFileSize) {
        // Picks which path to test from the recycle flag. With mRecycle == 1 it checks mData;
        // otherwise it checks mOriginalData.
        if (isRecycle()) {
            return recycleExist(checkFileSize);
        }
        return originalExist(checkFileSize);
    }

    /**
     * Check original data file is exist.
     *
     * @param checkFileSize
     *      True that the original file size should also be compared to the database file size,
     *      and only the file owner needs to consider that the size of the original file cannot be equal to the database size
     *      because the byte array for getting the thumbnail is less than the original file
     * @return true that file exist.
     */
    public boolean originalExist(boolean checkFileSize) {
        // A null or empty path counts as missing without touching the file system.
        if (TextUtils.isEmpty(mOriginalData)) {
            return false;
        }
        File file = new File(mOriginalData);
        // With checkFileSize false, existence alone decides. With it true, a file of 1024 bytes
        // against mSize 2048 returns false.
        return file.exists()
                && (!checkFileSize || file.length() == mSize);
    }

    /**
     * Check recycle data file is exist.
     *
     * @param checkFileSize
     *      True that the original file size should also be compared to the database file size,
     *      and only the file owner needs to consider that the size of the original file cannot be equal to the database size
     *      because the byte array for getting the thumbnail is less than the original file
     * @return true that file exist.
     */
    public boolean recycleExist(boolean checkFileSize) {
        // Same rule as originalExist, applied to the recycle path mData.
        if (TextUtils.isEmpty(mData)) {
            return false;
        }
        File file = new File(mData);
        return file.exists() && (!checkFileSize || file.length() == mSize);
    }

    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mId);
    }

    /**
     * Fills mDateModify in seconds only when the cursor gave no positive value. It first tries the
     * file's lastModified in milliseconds divided by 1000, then falls back to mDateTaken / 1000;
     * for example, mDateTaken 5000 gives 5. It must run after mDateTaken has been read.
     */
    private void checkModify(String originalData) {
        if (mDateModify > 0) {
            return;
        }
        if (!TextUtils.isEmpty(originalData)) {
            File file = new File(originalData);
            if (file.exists()) {
                mDateModify = file.lastModified() / 1000;
            }
        }
        if (mDateModify <= 0) {
            mDateModify = mDateTaken / 1000;
        }
    }

    @SuppressLint("Range")
    public ImageFile(final Cursor cursor, int mediaType, int fromCursor) {
        // MediaStore branch. Columns are read by name through CursorUtils.
        if (fromCursor == TYPE_FROM_MEDIA) {
            mId = CursorUtils.getLong(cursor, MediaStore.Images.ImageColumns._ID);
            mOriginalData = CursorUtils.getString(cursor, MediaStore.Images.ImageColumns.DATA);
            mMediaType = mediaType;
            // A mediaType of 0 means the caller gave none, so the MEDIA_TYPE column decides.
            if (mediaType == 0) {
                mMediaType = CursorUtils.getInt(cursor, MediaStore.Files.FileColumns.MEDIA_TYPE);
            }
            mBucketId = CursorUtils.getLong(cursor, MediaStore.Images.ImageColumns.BUCKET_ID);
            mDateTaken = CursorUtils.getLong(cursor, MediaStore.Images.ImageColumns.DATE_TAKEN);
            mDateModify = CursorUtils.getLong(cursor, MediaStore.Images.ImageColumns.DATE_MODIFIED);
            // Placed after DATE_TAKEN and DATE_MODIFIED so that both fallbacks see the cursor
            // values.
            checkModify(mOriginalData);
            mSize = CursorUtils.getLong(cursor, MediaStore.Images.ImageColumns.SIZE);
            mDisplayName = CursorUtils.getString(cursor, MediaStore.Files.FileColumns.DISPLAY_NAME);
            mMimeType = CursorUtils.getString(cursor, MediaStore.Files.FileColumns.MIME_TYPE);
            mTitle = CursorUtils.getString(cursor, MediaStore.Files.FileColumns.TITLE);
            mDateAdded = CursorUtils.getLong(cursor, MediaStore.Files.FileColumns.DATE_ADDED);
            mLatitude = CursorUtils.getDouble(cursor, MediaStore.Images.ImageColumns.LATITUDE);
            mLongitude = CursorUtils.getDouble(cursor, MediaStore.Images.ImageColumns.LONGITUDE);
            mDuration = CursorUtils.getInt(cursor, MediaStore.Video.VideoColumns.DURATION);
            mOrientation = CursorUtils.getInt(cursor, MediaStore.Images.ImageColumns.ORIENTATION);
            mBucketDisplayName = CursorUtils.getString(cursor, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            mWidth = CursorUtils.getInt(cursor, MediaStore.Images.ImageColumns.WIDTH);
            mHeight = CursorUtils.getInt(cursor, MediaStore.Images.ImageColumns.HEIGHT);
        } else if (fromCursor == TYPE_FROM_GALLERY) {
            mOriginalData = cursor.getString(cursor.getColumnIndex("_original_data"));
            mMediaType = cursor.getInt(cursor.getColumnIndex("_media_type"));
            mBucketId = cursor.getLong(cursor.getColumnIndex("_bucket_id"));
            mDateTaken = cursor.getLong(cursor.getColumnIndex("_data_taken"));
            mDateModify = cursor.getLong(cursor.getColumnIndex("_date_modified"));
            mSize = cursor.getLong(cursor.getColumnIndex("_size"));
            mCshotId = cursor.getLong(cursor.getColumnIndex("_cshot_id"));
            mRecycle = cursor.getInt(cursor.getColumnIndex("_recycle_status"));
            mFileid = cursor.getString(cursor.getColumnIndex("_file_id"));
            mGlobalId = cursor.getString(cursor.getColumnIndex("_global_id"));
            mMd5 = cursor.getString(cursor.getColumnIndex("_md5"));
            mData = cursor.getString(cursor.getColumnIndex("_data"));
            mOperation = cursor.getInt(cursor.getColumnIndex("_operation"));
            mUploadData = cursor.getString(cursor.getColumnIndex("_upload_data"));
            mThumbMd5 = cursor.getString(cursor.getColumnIndex("_thumb_md5"));
            mThumbDateModified = cursor.getLong(cursor.getColumnIndex("_thumb_date_modified"));
            mFileDownloadStatus = cursor.getInt(cursor.getColumnIndex("_file_download_status"));
            mFileUploadStatus = cursor.getInt(cursor.getColumnIndex("_file_upload_status"));
            mFileFailedCount = cursor.getInt(cursor.getColumnIndex("_file_failed_count"));
            mFileFailedTime = cursor.getLong(cursor.getColumnIndex("_file_failed_time"));
            mSyncPercent = cursor.getDouble(cursor.getColumnIndex("_sync_percent"));
            mRouteSn = cursor.getString(cursor.getColumnIndex("_route_sn"));
            mKey = cursor.getString(cursor.getColumnIndex("_key"));
            mLatestFileUsageTime = cursor.getLong(cursor.getColumnIndex("_latest_file_usage_time"));
            mIsExifThumb = cursor.getInt(cursor.getColumnIndex("_is_exif_thumb"));
            mIsOriginalFile = cursor.getInt(cursor.getColumnIndex("_is_original_file"));
            mIsFileMd5Changed = cursor
                .getInt(cursor.getColumnIndex("_file_md5_changed"));
            mIsOnlyOriginal = cursor.getInt(cursor.getColumnIndex("_only_original"));
            // Must run after the column reads, because the JSON overwrites fields such as mData,
            // mCshotId and mDisplayName with its stored values.
            parseUploadData();
            if (TextUtils.isEmpty(mUploadData)) {
                mUploadDataNull = true;
            }
            // Cleared after parsing, so the JSON string is not kept in memory. mUploadDataNull
            // still records whether it was empty.
            mUploadData = null;
        } else {
            // Unknown source types only log an error, leaving every field at its default.
            CloudLog.error(TAG, "ImageFile, invalid type.");
        }
    }

    /**
     * Use cursor to initialize properties
     *
     * @param cursor   cursor
     * @param fromFile source of the cursor, {@link #TYPE_FROM_MEDIA} or {@link #TYPE_FROM_GALLERY}.
     */
    public ImageFile(final Cursor cursor, int fromFile) {
        // Passes mediaType 0, so the MEDIA_TYPE column always decides the type.
        this(cursor, 0, fromFile);
    }

    /**
     * Use cursor to initialize properties
     *
     * @param cursor cursor
     */
    public ImageFile(final Cursor cursor) {
        // Media type comes from the MIME string alone. Anything that is neither image/ nor video/
        // leaves mMediaType 0, so isImage and isVideo both return false.
        mMimeType = CursorUtils.getString(cursor, MediaStore.Images.ImageColumns.MIME_TYPE);
        if (mMimeType.contains("image/")) {
            mMediaType = MEDIA_TYPE_IMAGE;
        } else if (mMimeType.contains("video/")) {
            mMediaType = MEDIA_TYPE_VIDEO;
        }
        mDateTaken = CursorUtils.getLong(cursor, MediaStore.Images.ImageColumns.DATE_TAKEN);
        // Reads SIZE by raw column index, unlike the neighbouring CursorUtils calls.
        mSize = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));
        mOriginalData = CursorUtils.getString(cursor, MediaStore.Images.ImageColumns.DATA);
        // mMd5 is computed here by passing the path string and the charset name "UTF-8" to
        // MD5Utils.
        mMd5 = MD5Utils.getMD5(mOriginalData, "UTF-8");
        mWidth = CursorUtils.getInt(cursor, MediaStore.Images.ImageColumns.WIDTH);
        mHeight = CursorUtils.getInt(cursor, MediaStore.Images.ImageColumns.HEIGHT);
        mDuration = CursorUtils.getInt(cursor, MediaStore.Images.ImageColumns.DURATION);
        mDisplayName = CursorUtils.getString(cursor, MediaStore.Files.FileColumns.DISPLAY_NAME);
        mLatitude = CursorUtils.getDouble(cursor, MediaStore.Images.ImageColumns.LATITUDE);
        mLongitude = CursorUtils.getDouble(cursor, MediaStore.Images.ImageColumns.LONGITUDE);

    }

    /**
     * Use a content uri to initialize properties
     *
     * @param context context
     * @param item    content uri of the media file
     */
    public ImageFile(Context context, final Uri item) throws IOException {
        // The stream is opened through GlobalContext's resolver, while the metadata retriever
        // below uses the context passed in.
        InputStream iStream = GlobalContext.getContext().getContentResolver().openInputStream(item);
        MediaMetadataRetriever mdr = new MediaMetadataRetriever();
        try {
            // The size is whatever available() reports on the freshly opened stream; InputStream
            // defines that value only as an estimate of bytes readable without blocking.
            mSize = iStream.available();
            uri = item.toString();
            mMd5 = MD5Utils.getMD5(GlobalContext.getContext(), item);
            try {
                // If metadata extraction throws, the MIME type becomes null and the item is
                // treated as an image below.
                mdr.setDataSource(context, item);
                mMimeType = mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (Exception e) {
                mMimeType = null;
            }
            if (mMimeType != null && mMimeType.contains("video/")) {
                mMediaType = MEDIA_TYPE_VIDEO;
                mWidth = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                mHeight = Integer.parseInt(mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                String durationResult = mdr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // A missing or empty duration becomes 0 instead of failing parseInt. Width and
                // height have no such guard.
                mDuration = TextUtils.isEmpty(durationResult) ? 0 : Integer.parseInt(durationResult);
            } else {
                mMediaType = MEDIA_TYPE_IMAGE;
                BitmapFactory.Options option = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeStream read only the header: no bitmap is
                // allocated, and only outWidth, outHeight and outMimeType are filled.
                option.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(iStream, null, option);
                mWidth = option.outWidth;
                mHeight = option.outHeight;
                // Replaces any non-video MIME from the retriever with the one BitmapFactory
                // detected from the stream.
                mMimeType = option.outMimeType;
            }
        } finally {
            // The nested finally closes the stream even when release() throws.
            try {
                mdr.release();
            } finally {
                iStream.close();
            }
        }
        // Uses the last segment of the Uri path; for example, /external/images/media/42 gives the
        // name "42".
        mDisplayName = new File(item.getPath()).getName();
    }

    /**
     * Copies only the JSON-held metadata; fields not listed here keep their current values. Empty
     * or null upload data changes nothing.
     */
    private void parseUploadData() {
        if (!TextUtils.isEmpty(mUploadData)) {
            final ImageFile fromJson = JsonUtils.fromJson(mUploadData, ImageFile.class);
            mDisplayName = fromJson.mDisplayName;
            mMimeType = fromJson.mMimeType;
            mTitle = fromJson.mTitle;
            mDateAdded = fromJson.mDateAdded;
            mLatitude = fromJson.mLatitude;
            mLongitude = fromJson.mLongitude;
            mDuration = fromJson.mDuration;
            mOrientation = fromJson.mOrientation;
            mBucketDisplayName = fromJson.mBucketDisplayName;
            mWidth = fromJson.mWidth;
            mHeight = fromJson.mHeight;
            mCshotId = fromJson.mCshotId;
            mTagFlags = fromJson.mTagFlags;
            mData = fromJson.mData;
            mDateRecycled = fromJson.mDateRecycled;
            // An empty route in the JSON keeps the cursor's "_route_sn" value instead of blanking
            // it.
            if (!TextUtils.isEmpty(fromJson.mRouteSn)) {
                mRouteSn = fromJson.mRouteSn;
            }
            // Only a JSON value of 1 is copied, so a 1 read from "_file_md5_changed" is never
            // cleared by a 0 in the JSON. mIsOnlyOriginal, by contrast, is always overwritten.
            if (fromJson.isFileMd5Changed()) {
                mIsFileMd5Changed = fromJson.mIsFileMd5Changed;
            }
            mIsOnlyOriginal = fromJson.mIsOnlyOriginal;
        }
    }

    /**
     * The whole object goes through JsonUtils. This is the string stored as upload data and
     * written to a Parcel.
     */
    public String makeUploadData() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel holds only this JSON string. On reading it back, only the fields copied by
        // parseUploadData are restored; mId, mOriginalData, mMd5 and mSize stay at their defaults.
        dest.writeString(makeUploadData());
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Identity is the original file path. An item with a null path equals nothing, not even
        // itself.
        if (mOriginalData == null) {
            return false;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof ImageFile)) {
            return false;
        }
        return mOriginalData.equals(((ImageFile) obj).mOriginalData);
    }

    @Override
    public int hashCode() {
        // Matches equals: path hash when a path exists, identity hash otherwise.
        return mOriginalData == null ? super.hashCode() : mOriginalData.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("Operation=")
            .append(mOperation)
            .append(", recycle=")
            .append(mRecycle)
            .append(", gid=")
            .append(mGlobalId)
            .append(", original_data=")
            .append(mOriginalData)
            .append(", data=")
            .append(mData)
            .append(", exist=")
            .append(exist(false))
            .append(", onlyOrigin=")
            .append(mIsOnlyOriginal);
        return builder.toString();
    }

    /**
     * No-argument constructor used when JsonUtils builds an instance from JSON.
     */
    public ImageFile() {
    }

    /**
     * Keeps mUploadData set after parsing, unlike the gallery constructor, and leaves
     * mUploadDataNull false.
     */
    public ImageFile(Parcel src) {
        mUploadData = src.readString();
        parseUploadData();
    }

    /**
     * Parcelable factory; each instance is rebuilt through the Parcel constructor from its single
     * JSON string.
     */
    public static final Creator<ImageFile> CREATOR = new Creator<ImageFile>() {
        @Override
        public ImageFile createFromParcel(Parcel source) {
            return new ImageFile(source);
        }

        @Override
        public ImageFile[] newArray(int size) {
            return new ImageFile[size];
        }
    };
}
