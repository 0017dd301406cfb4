/*
 * Room entity for the media table that extends FileMetaBean and fills its inherited fields.
 * buildFromSysCursor turns one system media cursor row into a bean tagged full_backup: it derives
 * itemId from the media id and the file type from the MIME type, picks a modification time through
 * fallbacks, and stores it as JSON in metaData. The instance methods refresh the MD5, size, time
 * and metaData from the file on disk when it changes, or turn a thumbnail record back into a
 * normal one.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.TypeConverters;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreCodeConvert;
import com.cloud.base.commonsdk.backup.util.CShotUtil;
import com.cloud.base.commonsdk.backup.util.FileTypeUtils;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.CursorUtils;
import com.heytap.cloud.commonbase.utils.Md5Utils;

import backup.util.BackupFileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

@Entity(tableName = "media")
@TypeConverters({BackupRestoreCodeConvert.class})
public class MediaFileBean extends FileMetaBean {
    public static final String FULL_BACKUP = "full_backup";
    public static final int SYNC_SUCCESS = 200;

    // For example, a row with _id 42 gives localMediaId 42 and itemId "42". sourceFilePath is
    // whatever CShotUtil.getCShotGroupName returns for the path. The modification time must be set
    // before setMetaData, because the metadata JSON reads it.
    public static MediaFileBean buildFromSysCursor(Cursor cursor) {
        MediaFileBean mediaFileBean = new MediaFileBean();
        mediaFileBean.moduleName = FULL_BACKUP;
        mediaFileBean.filePath = CursorUtils.getString(cursor, "_data");
        mediaFileBean.localMediaId = CursorUtils.getLong(cursor, "_id");
        mediaFileBean.itemId = Long.toString(mediaFileBean.localMediaId);
        mediaFileBean.fileSize = CursorUtils.getLong(cursor, "_size");
        mediaFileBean.mediaType = CursorUtils.getString(cursor, "mime_type");
        mediaFileBean.sourceFilePath = CShotUtil.getCShotGroupName(mediaFileBean.filePath);
        mediaFileBean.fileMediaType = FileTypeUtils.getFileType(mediaFileBean.mediaType);
        setModifyTime(cursor, mediaFileBean);
        setMetaData(mediaFileBean);
        return mediaFileBean;
    }

    // On JSONException the bean's metaData keeps its previous value (null for a new bean). The
    // instance version below assigns metaData even when the put fails.
    private static void setMetaData(MediaFileBean bean) {
        JSONObject object = new JSONObject();
        try {
            object.put("date_modify", bean.modifyTime);
            bean.metaData = object.toString();
        } catch (JSONException e) {
            BackupRestoreLog.error("MediaFileBean", "setMetaData e=" + e.getMessage());
        }
    }

    // Tries three sources in order and stops at the first positive value: the cursor's
    // date_modified, then the file's own modification time in seconds, then datetaken divided by
    // 1000 to turn milliseconds into seconds. For example, 0, 0 and 12345000 give 12345. If all
    // three fail, the result can be 0 or negative.
    private static void setModifyTime(Cursor cursor, MediaFileBean bean) {
        bean.modifyTime = CursorUtils.getLong(cursor, "date_modified");
        if (bean.modifyTime > 0) {
            return;
        }
        bean.modifyTime = BackupFileUtils.INSTANCE.getFileModifyTimeSeconds(new File(bean.filePath));
        if (bean.modifyTime > 0) {
            return;
        }
        bean.modifyTime = CursorUtils.getLong(cursor, "datetaken") / 1000;
    }

    // Hashes the file only when no MD5 is set yet. If the file is missing, it only logs and the
    // MD5 stays empty.
    public void checkMd5() {
        if (TextUtils.isEmpty(this.fileMD5)) {
            File file = new File(this.filePath);
            if (file.exists()) {
                setFileMD5(Md5Utils.md5OfFile(file));
            } else {
                BackupRestoreLog.error("MediaFileBean", "checkMd5 fail..." + this.filePath);
            }
        }
    }

    // When the file exists, it reloads the time, size, metaData and MD5 from disk. When it does
    // not, it sets size to 0 and the MD5 to an empty string, but keeps the old modifyTime and
    // metaData.
    public void resetByFileInfoChanged() {
        File file = new File(this.filePath);
        if (file.exists()) {
            this.modifyTime = BackupFileUtils.INSTANCE.getFileModifyTimeSeconds(file);
            this.fileSize = file.length();
            setMetaData();
            setFileMD5(Md5Utils.md5OfFile(file));
            return;
        }
        this.fileSize = 0;
        this.fileMD5 = "";
    }

    // Clears globalId and the thumbnail flag before reloading from disk, so the record is treated
    // as a normal file.
    public void resetThumbToNormal() {
        this.globalId = null;
        this.isThumb = false;
        resetByFileInfoChanged();
    }

    // If put fails, metaData becomes the empty object "{}" rather than staying unchanged.
    private void setMetaData() {
        JSONObject object = new JSONObject();
        try {
            object.put("date_modify", this.modifyTime);
        } catch (JSONException e) {
            BackupRestoreLog.error("MediaFileBean", "e=" + e.getMessage());
        }
        this.metaData = object.toString();
    }
}
