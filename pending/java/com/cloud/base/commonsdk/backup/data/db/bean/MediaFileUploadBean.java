/*
 * Builds and refreshes rows of the media_upload table, either from an ImageFile or from a system
 * media cursor. Both factories tag the row with upload table 20 and module full_backup, and derive
 * itemId from the local media id. They then store the modification time as JSON in metaData, which
 * must happen after modifyTime is set. checkMd5 fills a missing digest from the file on disk,
 * resetByFileInfoChanged re-reads time, size and digest, and resetThumbToNormal drops the global
 * id before that refresh.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.room.Entity;

import com.cloud.base.commonsdk.syncmanager.agent.gallery.db.ImageFile;

import java.io.File;

import oe.g_2;

import org.json.JSONException;
import org.json.JSONObject;

import p2.f0_2;
import p2.u_2;

import qd.b_2;

import t2.w_2;

import yc.a_2;

/**
 * 媒体文件上传信息表.
 */
@Entity(tableName = "media_upload")
public class MediaFileUploadBean extends FileMetaBean {
    public static final int UPLOAD_TABLE = 20;
    public static final int SYNC_SUCCESS = 200;
    public static final String FULL_BACKUP = "full_backup";

    public static MediaFileUploadBean buildFromImageFileForNew(ImageFile mediaBean, String packageId) {
        MediaFileUploadBean mediaFileUploadBean = new MediaFileUploadBean();
        // An entry counts as a thumbnail whenever it already carries a non-empty global id;
        // resetThumbToNormal clears both fields together.
        mediaFileUploadBean.isThumb = !(TextUtils.isEmpty(mediaBean.mGlobalId));
        mediaFileUploadBean.fileMD5 = mediaBean.mMd5;
        mediaFileUploadBean.fileId = mediaBean.mFileid;
        mediaFileUploadBean.filePath = mediaBean.mOriginalData;
        mediaFileUploadBean.fileSize = mediaBean.mSize;
        mediaFileUploadBean.uploadTable = UPLOAD_TABLE;
        mediaFileUploadBean.mediaType = mediaBean.mMimeType;
        mediaFileUploadBean.globalId = mediaBean.mGlobalId;
        mediaFileUploadBean.moduleName = FULL_BACKUP;
        mediaFileUploadBean.packageId = packageId;
        mediaFileUploadBean.uri = mediaBean.uri;
        mediaFileUploadBean.localMediaId = mediaBean.mId;
        // itemId is the decimal form of the media id, so id 42 becomes "42".
        mediaFileUploadBean.itemId = Long.toString(mediaFileUploadBean.localMediaId);
        mediaFileUploadBean.sourceFilePath = u_2.a(mediaFileUploadBean.filePath);
        mediaFileUploadBean.fileMediaType = f0_2.a(mediaBean.mMimeType);
        mediaFileUploadBean.modifyTime = mediaBean.mDateModify;
        mediaFileUploadBean.setMetaData();
        return mediaFileUploadBean;
    }

    /**
     * fileMD5, globalId, packageId and isThumb are not set here; checkMd5 can fill fileMD5 later
     * from the file.
     */
    public static MediaFileUploadBean buildFromSysCursor(Cursor cursor) {
        MediaFileUploadBean mediaFileUploadBean = new MediaFileUploadBean();
        mediaFileUploadBean.uploadTable = UPLOAD_TABLE;
        mediaFileUploadBean.moduleName = FULL_BACKUP;
        String key = "_data";
        mediaFileUploadBean.filePath = w_2.d(cursor, key);
        key = "_id";
        mediaFileUploadBean.localMediaId = w_2.c(cursor, key);
        mediaFileUploadBean.itemId = Long.toString(mediaFileUploadBean.localMediaId);
        key = "_size";
        mediaFileUploadBean.fileSize = w_2.c(cursor, key);
        key = "mime_type";
        mediaFileUploadBean.mediaType = w_2.d(cursor, key);
        mediaFileUploadBean.sourceFilePath = u_2.a(mediaFileUploadBean.filePath);
        mediaFileUploadBean.fileMediaType = f0_2.a(mediaFileUploadBean.mediaType);
        // setModifyTime must run before setMetaData, because the metadata JSON reads modifyTime.
        setModifyTime(cursor, mediaFileUploadBean);
        setMetaData(mediaFileUploadBean);
        return mediaFileUploadBean;
    }

    /**
     * If put throws, metaData is left unchanged. The instance version differs: it still writes the
     * object.
     */
    private static void setMetaData(MediaFileUploadBean mediaFileUploadBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date_modify", mediaFileUploadBean.modifyTime);
            mediaFileUploadBean.metaData = jsonObject.toString();
        } catch (JSONException e) {
            a_2.b("MediaFileUploadBean", "setMetaData e=" + e.getMessage());
        }
    }

    /**
     * Tries three sources in turn and stops at the first positive value: the date_modified column,
     * then b_2.c on the file, then datetaken. MediaStore keeps datetaken in milliseconds and
     * date_modified in seconds, so datetaken is divided by 1000; for example, 123456 becomes 123.
     */
    private static void setModifyTime(Cursor cursor, MediaFileUploadBean mediaFileUploadBean) {
        String key = "date_modified";
        mediaFileUploadBean.modifyTime = w_2.c(cursor, key);
        if (mediaFileUploadBean.modifyTime > 0) {
            return;
        }
        mediaFileUploadBean.modifyTime = b_2.c(new File(mediaFileUploadBean.filePath));
        if (mediaFileUploadBean.modifyTime > 0) {
            return;
        }

        key = "datetaken";
        mediaFileUploadBean.modifyTime = w_2.c(cursor, key) / 1000;
    }

    /**
     * Computes the digest only when fileMD5 is null or empty. If the file is gone, it logs and
     * leaves the field as it was.
     */
    public void checkMd5() {
        if (TextUtils.isEmpty(this.fileMD5)) {
            File file = new File(filePath);
            if (file.exists()) {
                setFileMD5(g_2.e(file));
            } else {
                a_2.b("MediaFileUploadBean", "checkMd5 fail..." + filePath);
            }
        }
    }

    /**
     * modifyTime is updated before setMetaData so that the JSON carries the new time. A missing
     * file sets size 0 and an empty digest, which a later checkMd5 will try to refill; modifyTime
     * and metaData keep their old values.
     */
    public void resetByFileInfoChanged() {
        File srcFile = new File(filePath);
        if (srcFile.exists()) {
            this.modifyTime = b_2.c(srcFile);
            this.fileSize = srcFile.length();
            setMetaData();
            setFileMD5(g_2.e(srcFile));
        } else {
            this.fileSize = 0;
            this.fileMD5 = "";
        }
    }

    public void resetThumbToNormal() {
        this.globalId = null;
        this.isThumb = false;
        resetByFileInfoChanged();
    }

    private void setMetaData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("date_modify", modifyTime);
        } catch (JSONException e) {
            a_2.b("MediaFileUploadBean", "e=" + e.getMessage());
        }
        this.metaData = jsonObject.toString();
    }
}
