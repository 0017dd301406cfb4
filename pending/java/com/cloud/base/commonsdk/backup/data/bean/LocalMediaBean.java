/*
 * Represents one local media entry as an id, a file path, a modification time and an MD5 string.
 * It is filled either directly or from a media cursor. Room builds it through the no-argument
 * constructor, because the other two constructors are marked @Ignore. Equality and hashing use
 * only the id, path and time, and toMediaIds turns a list of entries into their ids.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Ignore;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import t2.w_2;

public class LocalMediaBean {

    private long mediaId;
    private String filePath;
    private long modifyTime;
    private String fileMD5;

    @Ignore
    public LocalMediaBean(long mediaId, String filePath, long modifyTime, String fileMD5) {
        this.mediaId = mediaId;
        this.filePath = filePath;
        this.modifyTime = modifyTime;
        this.fileMD5 = fileMD5;
    }

    public LocalMediaBean() {
    }

    /**
     * Reads the _id, _data and date_modified columns through w_2. fileMD5 is not set here and
     * stays null.
     */
    @Ignore
    public LocalMediaBean(@NonNull Cursor cursor) {
        this.mediaId = w_2.c(cursor, "_id");
        this.filePath = w_2.d(cursor, "_data");
        this.modifyTime = w_2.c(cursor, "date_modified");
    }

    /**
     * Always returns a new list, which is empty for null or empty input. Null entries are skipped
     * and duplicate ids are kept, so [id 5, null, id 5] gives [5, 5].
     */
    public static List<Long> toMediaIds(List<LocalMediaBean> list) {
        List<Long> videoIds = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return videoIds;
        }
        for (LocalMediaBean item : list) {
            if (item == null) {
                continue;
            }
            videoIds.add(item.getMediaId());
        }
        return videoIds;
    }

    /**
     * fileMD5 is left out, so two entries that differ only in their digest are equal.
     * TextUtils.equals treats two null paths as equal, and hashCode uses the same three fields so
     * the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LocalMediaBean that = (LocalMediaBean) o;
        return mediaId == that.mediaId
                && TextUtils.equals(filePath, that.filePath)
                && modifyTime == that.modifyTime;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mediaId, filePath, modifyTime);
    }

    public long getMediaId() {
        return mediaId;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    @Override
    public String toString() {
        // fileMD5 is not printed.
        return "LocalMediaBean{"
                + "mediaId="
                + mediaId
                + ", filePath='"
                + filePath
                + '\''
                + ", modifyTime="
                + modifyTime
                + '}';
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
