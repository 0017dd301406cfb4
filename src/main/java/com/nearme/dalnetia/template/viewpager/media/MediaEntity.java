/*
 * Holds one media item's metadata (ids, title, paths, MIME type, size, time, checksum, selection
 * state) and carries it between components as a Parcelable. Instances come from a transfer record,
 * a folder-list entry or a file view item, and each constructor derives the MIME type from the
 * title, so isImage, isVideo, isGif and isBmp all follow the file name. The transfer and
 * folder-list constructors also build a CloudGildeInfo for a large, quality-90 thumbnail download,
 * while the view-data constructor leaves it null. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.nearme.dalnetia.template.viewpager.media;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.heytap.cloud.commonbase.utils.MimeTypeUtils;
import com.heytap.cloud.disk.DalneTiaConfig;
import com.heytap.cloud.disk.feedview.viewdata.DalneTiaFileViewData;
import com.heytap.cloud.glide.CloudFileType;
import com.heytap.cloud.glide.CloudGildeInfo;
import com.heytap.cloud.glide.CloudImgQualityType;
import com.heytap.cloud.glide.CloudImgUrlParams;
import com.heytap.cloud.storage.db.entity.DalneTiaFolderListData;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.cloudkit.libsync.service.CloudDataType;
import com.heytap.cloudkit.libsync.service.CloudIOFile;

import java.io.File;

/**
 * Fields not set by the chosen constructor keep the defaults below, so callers should expect null,
 * -1 or an empty string rather than a filled value.
 */
public class MediaEntity implements Parcelable {
    private static final String TAG = "MediaEntity";
    private String mUrl = null;
    private String mLocalPath = null;
    private Uri mUri = null;
    private String mDownloadUrl = null;
    /**
     * Placeholder until a constructor or setter sets a real type; MimeTypeUtils checks run against
     * it as-is.
     */
    private String mMimeType = "unknown/unknown";
    /**
     * -1 marks "not known" for both the modification time and the size, because 0 is a valid value
     * for either.
     */
    private long mDateModified = -1L;
    private long mSize = -1L;
    /**
     * Stays empty when built from view data, since that constructor never sets it.
     */
    private String mFolderId = "";

    /**
     * Only the folder-list constructor, the setter and the Parcel path fill this; other instances
     * keep it null.
     */
    private DalneTiaFolderListData fileEntity;
    private String mId;
    private String mTitle;

    /**
     * Describes the thumbnail request the image loader uses; null for view-data instances and the
     * no-argument constructor.
     */
    private CloudGildeInfo glideInfo;

    /**
     * Coordinates are only ever set through the setters or the Parcel, so they default to 0.0.
     */
    private double mLatitude;
    private double mLongitude;

    public long getDateModified() {
        return mDateModified;
    }

    private boolean mIsSelected;

    private String mMd5;


    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    public DalneTiaFolderListData getFileEntity() {
        return fileEntity;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public CloudGildeInfo getGlideInfo() {
        return glideInfo;
    }

    public String getId() {
        return mId;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getMd5() {
        return mMd5;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public long getSize() {
        return mSize;
    }

    public String getTitle() {
        return mTitle;
    }

    public Uri getUri() {
        return mUri;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean isBmp() {
        return MimeTypeUtils.isBmp(mMimeType);
    }

    /**
     * Returns whether or not this item is a GIF.
     */
    public boolean isGif() {
        return MimeTypeUtils.isGif(mMimeType);
    }

    /**
     * Returns whether or not this item is an image.
     */
    public boolean isImage() {
        return MimeTypeUtils.isImage(mMimeType);
    }

    /**
     * Returns whether or not this item is currently selected.
     */
    public boolean isSelected() {
        return mIsSelected;
    }

    /**
     * Returns whether or not this item is a video.
     */
    public boolean isVideo() {
        return MimeTypeUtils.isVideo(mMimeType);
    }

    public void setDateModified(long dateModified) {
        mDateModified = dateModified;
    }

    public void setDownloadUrl(String mDownloadUrl) {
        this.mDownloadUrl = mDownloadUrl;
    }

    public void setFileEntity(DalneTiaFolderListData fileEntity) {
        this.fileEntity = fileEntity;
    }

    public void setFolderId(String folderId) {
        mFolderId = folderId;
    }

    public void setGlideInfo(CloudGildeInfo glideInfo) {
        this.glideInfo = glideInfo;
    }

    public void setId(String id) {
        mId= id;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLocalPath(String uri) {
        mLocalPath = uri;
    }

    public void setLongitude(double longitude) {
        mLongitude = longitude;
    }

    public void setMd5(String md5) {
        mMd5 = md5;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    /**
     * 设置当前item是否被选中.
     */
    public void setSelected(boolean isChecked) {
        mIsSelected = isChecked;
    }

    public void setSize(long size) {
        mSize = size;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setUri(Uri mUri) {
        this.mUri = mUri;
    }

    public void setUrl(String uri) {
        mUrl = uri;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; any reordering or new field
     * must change both methods together, or every later value is read from the wrong offset.
     */
    protected MediaEntity(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mUrl = in.readString();
        mLocalPath = in.readString();
        mUri = in.readParcelable(Uri.class.getClassLoader());
        mDownloadUrl = in.readString();
        mMimeType = in.readString();
        mDateModified = in.readLong();
        mLatitude = in.readDouble();
        mLongitude = in.readDouble();
        mSize = in.readLong();
        mMd5 = in.readString();
        // The flag travels as a single byte, and any non-zero byte reads back as selected.
        mIsSelected = in.readByte() != 0;
        glideInfo = in.readParcelable(CloudGildeInfo.class.getClassLoader());
        fileEntity = in.readParcelable(DalneTiaFolderListData.class.getClassLoader());
        mFolderId = in.readString();
    }

    public static final Creator<MediaEntity> CREATOR = new Creator<MediaEntity>() {
        @Override
        public MediaEntity createFromParcel(Parcel in) {
            return new MediaEntity(in);
        }

        @Override
        public MediaEntity[] newArray(int size) {
            return new MediaEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mUrl);
        dest.writeString(mLocalPath);
        dest.writeParcelable(mUri, flags);
        dest.writeString(mDownloadUrl);
        dest.writeString(mMimeType);
        dest.writeLong(mDateModified);
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongitude);
        dest.writeLong(mSize);
        dest.writeString(mMd5);
        dest.writeByte((byte) (mIsSelected ? 1 : 0));
        dest.writeParcelable(glideInfo, flags);
        dest.writeParcelable(fileEntity, flags);
        dest.writeString(mFolderId);
    }


    /**
     * Builds an entry for a file already saved locally: both mUrl and mLocalPath point at
     * localPath, and the title must be non-null because the suffix is cut from it.
     */
    public MediaEntity(DalneTiaTransfer transfer, String localPath) {
        mId = transfer.getFileId();
        mTitle = transfer.getTitle();
        mUrl = localPath;
        mLocalPath = localPath;
        mMimeType = MimeTypeUtils.getMimeType(mTitle);
        mDateModified = transfer.getUpdateTime();
        mSize = transfer.getSize();
        mMd5 = transfer.getMd5();
        // Turns the local path into a file URI by going through File, so a plain path such as
        // /sdcard/a.jpg becomes a file: URI.
        mUri = Uri.parse(new File(localPath).toURI().toString());
        mFolderId = transfer.getPageId();

        // Anything that is not a video, including non-media files, is requested as IMAGE.
        CloudFileType type = MimeTypeUtils.isVideo(mMimeType) ? CloudFileType.VIDEO : CloudFileType.IMAGE;
        // Takes the text after the last dot, in lower case, for example "IMG_01.JPG" gives "jpg";
        // with no dot, lastIndexOf gives -1 and the whole title is used.
        String suffix = mTitle.substring(mTitle.lastIndexOf(".") + 1).toLowerCase();
        // Width and height both come from the configured large size, so the thumbnail is requested
        // as a square bound at quality 90.
        CloudImgUrlParams urlParams = new CloudImgUrlParams(DalneTiaConfig.INSTANCE.getLargeSize(), DalneTiaConfig.INSTANCE.getLargeSize(), CloudImgQualityType.Q_90, suffix, type);

        // The file id fills both id arguments, and the fixed module strings and MD5 go along with
        // the URL-encoded size, quality and type parameters.
        CloudIOFile ioFile = CloudIOFile.createDownloadThumbFile(transfer.getFileId(), "ocloudDrive", "ocloudDownload", transfer.getMd5(), transfer.getFileId(), transfer.getTitle(), CloudImgUrlParams.toUrlString(urlParams));
        glideInfo = new CloudGildeInfo(ioFile, CloudDataType.PRIVATE);
    }

    /**
     * Same thumbnail setup as the transfer constructor, but for a cloud folder entry: mUrl is
     * empty, mUri stays null and the source entry is kept in fileEntity.
     */
    public MediaEntity(DalneTiaFolderListData data, String localPath) {
        mId = data.getFileId();
        mTitle = data.getFileName();
        mUrl = "";
        mLocalPath = localPath;
        mMimeType = MimeTypeUtils.getMimeType(mTitle);
        mDateModified = data.getUpdateTime();
        mSize = data.getSize();
        mMd5 = data.getMd5();
        mFolderId = data.getFolderId();

        CloudFileType type = CloudFileType.IMAGE;
        if (MimeTypeUtils.isVideo(mMimeType)) {
            type = CloudFileType.VIDEO;
        }

        String suffix = mTitle.substring(mTitle.lastIndexOf(".") + 1).toLowerCase();
        CloudImgUrlParams urlParams = new CloudImgUrlParams(DalneTiaConfig.INSTANCE.getLargeSize(), DalneTiaConfig.INSTANCE.getLargeSize(), CloudImgQualityType.Q_90, suffix, type);

        CloudIOFile ioFile = CloudIOFile.createDownloadThumbFile(data.getFileId(), "ocloudDrive", "ocloudDownload", data.getMd5(), data.getFileId(), data.getFileName(), CloudImgUrlParams.toUrlString(urlParams));
        glideInfo = new CloudGildeInfo(ioFile, CloudDataType.PRIVATE);
        fileEntity = data;
    }

    /**
     * Copies the basic fields and the checked state from a view item; no thumbnail info, URL or
     * folder id is built here.
     */
    public MediaEntity(DalneTiaFileViewData data) {
        mId = data.getFileId();
        mTitle = data.getFileName();
        mLocalPath = data.getLocalFilePath();
        mUri = data.getLocalFileUri();
        mMimeType = MimeTypeUtils.getMimeType(mTitle);
        mDateModified = data.getUpdateTime();
        mSize = data.getFileSize();
        mMd5 = data.getMd5();
        mIsSelected = data.isChecked();
    }

    /**
     * Leaves every field at its declared default, for callers that fill the entry through the
     * setters.
     */
    public MediaEntity() {
    }
}
