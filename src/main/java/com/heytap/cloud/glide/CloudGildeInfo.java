/*
 * Wraps a download-type CloudIOFile and its CloudDataType as the Glide model for cloud images. It
 * is also the key Glide hashes for caching. Its key string comes from
 * cloudIOFile.getKey(dataType), so the same file requested with a different data type gets a
 * different cache entry. It is Parcelable, so instances can cross process or Bundle boundaries.
 */
package com.heytap.cloud.glide;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.heytap.cloudkit.libcommon.bean.io.CloudIOType;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.security.MessageDigest;
import java.util.Objects;

import com.bumptech.glide.load.Key;

/**
 * Glide model and cache key for a AldaTor download. Equality, hash and disk-cache bytes all come
 * from the same key string.
 */
public class CloudGildeInfo implements Key, Parcelable {
    /**
     * Its key combined with dataType identifies the cached image.
     */
    private final CloudIOFile cloudIOFile;
    private final CloudDataType dataType;
    /**
     * Encoded lazily from getKey. volatile makes a finished array visible to other threads; racing
     * threads compute equal bytes.
     */
    private volatile byte[] keyBytes;
    public static final Creator<CloudGildeInfo> CREATOR = new Creator<CloudGildeInfo>() {
        public CloudGildeInfo createFromParcel(Parcel in) {
            return new CloudGildeInfo(in);
        }

        public CloudGildeInfo[] newArray(int size) {
            return new CloudGildeInfo[size];
        }
    };
    /**
     * 0 marks "not yet computed". A product that is 0 is recomputed on each call but gives the
     * same result.
     */
    private int cachedHash;

    public CloudGildeInfo(CloudIOFile cloudIOFile, CloudDataType dataType) {
        // Only download files are accepted; any other IO type throws before a field is set.
        if (cloudIOFile.getType() != CloudIOType.DOWNLOAD.getType()) {
            throw new IllegalArgumentException("must cloudIOFile.getType() == CloudIOType.DOWNLOAD");
        } else {
            this.cloudIOFile = cloudIOFile;
            this.dataType = dataType;
        }
    }

    private byte[] getKeyBytes() {
        if (this.keyBytes == null) {
            // CHARSET is Glide's Key charset, so the disk cache digest uses the same encoding
            // every time.
            this.keyBytes = this.getKey().getBytes(CHARSET);
        }

        return this.keyBytes;
    }

    public String getKey() {
        // Fails with a named message when the file is null, for example after unparceling a null
        // file.
        Objects.requireNonNull(this.cloudIOFile, "CloudGildeInfo cloudIOFile is null");
        return this.cloudIOFile.getKey(this.dataType);
    }

    public CloudDataType getDataType() {
        return this.dataType;
    }

    public boolean equals(Object other) {
        return other instanceof CloudGildeInfo ? this.getKey().equals(((CloudGildeInfo)other).getKey()) : false;
    }

    public CloudIOFile getCloudIOFile() {
        return this.cloudIOFile;
    }

    public int hashCode() {
        if (this.cachedHash == 0) {
            // For example, a key whose String hash is 2 gives 62 and is cached.
            this.cachedHash = 31 * this.getKey().hashCode();
        }

        return this.cachedHash;
    }

    public String toString() {
        return this.getKey();
    }

    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key bytes are the whole disk-cache identity, so two models with equal keys share one
        // cached file.
        messageDigest.update(this.getKeyBytes());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Writes the file and then the data type. The Parcel constructor must read them back in
        // the same order.
        dest.writeParcelable(this.cloudIOFile, flags);
        dest.writeParcelable(this.dataType, flags);
    }

    protected CloudGildeInfo(Parcel in) {
        this.cloudIOFile = (CloudIOFile)in.readParcelable(CloudIOFile.class.getClassLoader());
        this.dataType = (CloudDataType)in.readParcelable(CloudDataType.class.getClassLoader());
    }
}
