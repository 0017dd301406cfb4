/*
 * Holds one thumbnail entry's ids, md5 and size, with toString for logging; @Keep stops shrinking
 * tools from removing or renaming its fields.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import androidx.annotation.Keep;

@Keep
public class ThumbnailData {

    public String globalId;

    public String fileId;

    public String md5;

    public long size;

    @Override
    public String toString() {
        return "ThumbnailData{" +
                "globalId='" + globalId + '\'' +
                ", fileId='" + fileId + '\'' +
                ", md5='" + md5 + '\'' +
                ", size=" + size +
                '}';
    }
}
