package com.heytap.cloud.sdk.stream;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The extra info that a gallery file carries through the transfer: which version wrote it, the
 * file's source key, whether it sits in the system album, its kind, whether it is the thumbnail
 * and its mime type. Kept as JSON in the transfer task's extra.
 */
@Keep
public class ExtraInfoGallery implements Serializable {

    @SerializedName("version")
    private int version;

    @SerializedName("source_key")
    private String source_key;

    @SerializedName("on_system_album")
    private boolean on_system_album;

    @SerializedName("info_type")
    private int info_type;

    @SerializedName("is_thumb")
    private boolean is_thumb;

    @SerializedName("mime_type")
    private String mime_type;

    public ExtraInfoGallery(int version, String sourceKey, boolean onSystemAlbum) {
        this.version = version;
        this.source_key = sourceKey;
        this.on_system_album = onSystemAlbum;
    }

    public ExtraInfoGallery(int version, String sourceKey, boolean onSystemAlbum, int infoType) {
        this(version, sourceKey, onSystemAlbum);
        this.info_type = infoType;
    }

    public int getVersion() {
        return version;
    }

    public String getSourceKey() {
        return source_key;
    }

    public boolean isOnSystemAlbum() {
        return on_system_album;
    }

    public int getInfoType() {
        return info_type;
    }

    public boolean isThumb() {
        return is_thumb;
    }

    public void setThumb(boolean thumb) {
        this.is_thumb = thumb;
    }

    public String getMimeType() {
        return mime_type;
    }

    public void setMimeType(String mimeType) {
        this.mime_type = mimeType;
    }

    @Override
    public String toString() {
        return "ExtraInfoGallery{version=" + version + ", source_key=" + source_key + ", on_system_album="
                + on_system_album + ", info_type=" + info_type + ", is_thumb=" + is_thumb + ", mime_type=" + mime_type + "}";
    }
}
