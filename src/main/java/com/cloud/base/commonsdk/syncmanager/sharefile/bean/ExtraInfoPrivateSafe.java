/*
 * Holds ExtraInfoGallery data plus five more fields: an original gid and a metadata string, two
 * request flags and an item id, each read and written through a plain getter and setter.
 */
package com.cloud.base.commonsdk.syncmanager.sharefile.bean;

import com.heytap.cloud.sdk.stream.ExtraInfoGallery;

public class ExtraInfoPrivateSafe extends ExtraInfoGallery {
    /**
     * Field names keep their underscore form and accessor names follow it, as in getOriginal_gid.
     */
    private String original_gid;
    private boolean need_original_metadata;
    private boolean request_file_alloc;
    private String original_metadata;
    private long item_id;

    /**
     * Both constructors only forward to the superclass, so the added fields stay null, false or 0
     * until set.
     */
    public ExtraInfoPrivateSafe(int version, String sourceKey, boolean onSystemAlbum) {
        super(version, sourceKey, onSystemAlbum);
    }

    public ExtraInfoPrivateSafe(int version, String sourceKey, boolean onSystemAlbum, int infoType) {
        super(version, sourceKey, onSystemAlbum, infoType);
    }

    public long getItem_id() {
        return item_id;
    }

    public String getOriginal_gid() {
        return original_gid;
    }

    public String getOriginal_metadata() {
        return original_metadata;
    }

    public boolean isNeed_original_metadata() {
        return need_original_metadata;
    }

    public boolean isRequest_file_alloc() {
        return request_file_alloc;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public void setNeed_original_metadata(boolean need_original_metadata) {
        this.need_original_metadata = need_original_metadata;
    }

    public void setOriginal_gid(String original_gid) {
        this.original_gid = original_gid;
    }

    public void setOriginal_metadata(String original_metadata) {
        this.original_metadata = original_metadata;
    }

    public void setRequest_file_alloc(boolean request_file_alloc) {
        this.request_file_alloc = request_file_alloc;
    }

    @Override
    public String toString() {
        // Only the fields declared here are printed; item_id, a long, is quoted like the string
        // fields.
        return "ExtraInfoPrivateSafe{" +
                "original_gid='" + original_gid + '\'' +
                ", need_original_metadata=" + need_original_metadata +
                ", request_file_alloc=" + request_file_alloc +
                ", original_metadata='" + original_metadata + '\'' +
                ", item_id='" + item_id + '\'' +
                '}';
    }
}
