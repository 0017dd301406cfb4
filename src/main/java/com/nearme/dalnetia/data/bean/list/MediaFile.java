/*
 * Media entry built from a MediaStore cursor through ImageFile. It resolves its content Uri by
 * media type and can be passed between processes as a Parcelable. getUri picks a collection from
 * mMediaType and appends mId, except that images in sandbox mode use the stored mUri. Parcel
 * writes and reads must keep the same order: the ImageFile part first, then mUri.
 */
package com.nearme.dalnetia.data.bean.list;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.cloud.base.commonsdk.syncmanager.agent.gallery.db.ImageFile;
import com.nearme.dalnetia.manager.common.DalneTiaManager;

import logging.Logger;

public class MediaFile extends ImageFile {
    /**
     * Parcelable factory. createFromParcel calls the protected Parcel constructor, which reads in
     * the order writeToParcel wrote.
     */
    public static final Parcelable.Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in);
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
    // 沙盒模式下，图片通过该Uri获取
    public Uri mUri;

    public MediaFile(Cursor cursor, int idIndexIndex) {
        super(cursor, idIndexIndex);
    }

    /**
     * Sets mMediaType after the super constructor runs, so this value replaces any set there and
     * decides the collection in getUri.
     */
    public MediaFile(Cursor cursor, int idIndexIndex, int mediaTyp) {
        super(cursor, idIndexIndex);
        this.mMediaType = mediaTyp;
    }

    protected MediaFile(Parcel in) {
        super(in);
        mUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public Uri getUri() {
        Uri contentUri;
        // Example: mMediaType 1 with mId 42 gives the video collection Uri with 42 appended. Type
        // 2 in sandbox mode returns mUri unchanged and skips the append.
        switch (mMediaType) {
            case 2:
                if (DalneTiaManager.isSandboxMode()) {
                    Logger.log("MediaFile", " Uri = " + mUri);
                    return mUri;
                }
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case 1:
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case 0:
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                // Any other type uses Downloads only on API 29 and later in sandbox mode;
                // otherwise it uses images.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && DalneTiaManager.isSandboxMode()) {
                    contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                break;
        }
        return ContentUris.withAppendedId(contentUri, mId);
    }

    /**
     * Reads only mUri, so the parcel must already be positioned at that value.
     */
    public void readFromParcel(Parcel in) {
        mUri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mUri, flags);
    }
}
