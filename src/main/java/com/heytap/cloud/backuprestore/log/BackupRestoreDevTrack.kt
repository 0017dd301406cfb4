/*
 * Reports backup and restore anomalies in two places: the local log through BackupRestoreLog, and
 * an analytics event uploaded through CloudTrackManagerV3. trackLog is the shared funnel. It
 * writes the log entry and then calls reportTrack. The two specialised helpers first condense a
 * list of FileMetaBean into one message string and then pass it to trackLog. Type supplies the
 * numeric event code that reportTrack sends as text.
 */
package com.heytap.cloud.backuprestore.log

import analytics.events.AnalyticsEvents
import android.text.TextUtils
import com.cloud.base.commonsdk.backup.data.bean.MetaDataBackupData
import com.cloud.base.commonsdk.backup.data.db.bean.FileMetaBean
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.netrequest.CloudAppBaseResponse
import org.json.JSONObject
import track.CloudTrackManagerV3

object BackupRestoreDevTrack {

    /**
     * Changes the beans it is given: every FileMetaBean with a non-empty spaceId has that spaceId
     * set to null, and the caller sees the cleared values afterwards. For module "photo" with
     * beans (/a, "s1") and (/b, "s2"), both spaceIds are cleared and the one event message is
     * "photo;/b;s2".
     */
    fun trackSpaceIdFiles(module: String, list: List<FileMetaBean>) {
        BackupRestoreLog.debug("BackupRestoreDevTrack", "allFileFastCheckSuccess")
        var msg: String? = null
        // Clear any leftover space id and report the last file that still carried one
        for (fileMetaBean in list) {
            val str = fileMetaBean.spaceId
            if (!TextUtils.isEmpty(str)) {
                // The message is built before the next line clears spaceId; if the two lines were
                // swapped, the message would read "null" for the space id.
                msg = module + ";" + fileMetaBean.filePath + ";" + fileMetaBean.spaceId
                fileMetaBean.spaceId = null
            }
        }
        // An empty list, or one where no bean had a spaceId, leaves msg null, so nothing is logged
        // or uploaded.
        if (!TextUtils.isEmpty(msg)) {
            trackLog("BackupRestoreDevTrack", Type.IS_FILE_EXIST_BUT_HAS_SPACE_ID, null, msg)
        }
    }

    /**
     * Both branches log at error level; when a code is given, logCodeMessage puts the code's
     * string form in front of the message. The analytics upload happens whichever branch runs.
     */
    fun trackLog(tag: String, type: Type, code: BackupRestoreCode?, message: String?) {
        if (code != null) {
            BackupRestoreLog.logCodeMessage(tag, code, "trackLog type: ${type.value}, msg: $message")
        } else {
            BackupRestoreLog.error(tag, "trackLog type: ${type.value}, msg: $message")
        }
        reportTrack(type, code, message)
    }

    /**
     * Sends three strings: the Type's numeric value, the code's errorCode (empty when the code or
     * its errorCode is null), and the message (empty when null). For example, FILE_UPLOAD_FAILED
     * with no code and message "x" uploads ("19", "", "x").
     */
    fun reportTrack(type: Type, code: BackupRestoreCode?, message: String?) {
        CloudTrackManagerV3.getInstance().upload2(
            AnalyticsEvents.importantStatistics(
                type.value.toString(),
                code?.errorCode?.toString() ?: "",
                message ?: ""
            )
        )
    }

    /**
     * Each constant carries the number sent as the event type. reportTrack uses value, not the
     * ordinal, so reordering constants does not change what is uploaded. Values run from 1 to 47,
     * then continue in blocks starting at 200, 300, 400, 500 and 600 for the third-party APK,
     * third-party data and BMS cases.
     */
    enum class Type(val value: Int) {
        TRACK_UPGRADE_NO_ALARM(1),
        AUTO_BACKUP_PRE_PAUSE(2),
        MANUAL_BACKUP_PRE_PAUSE(3),
        RESTORE__PRE_PAUSE(4),
        CHECK_ENV_FAILED(5),
        CURRENT_INFO_NULL(6),
        TASK_END_BY_ERROR(7),
        CANCEL_BUT_NO_RECORD(8),
        PAUSE_BUT_NO_RECORD(8),
        LOGIN_OUT_HAS_INFO(9),
        META_DATA_SERVER_FAILED(10),
        CANCEL_BACKUP_SERVER_FAILED(11),
        FINISH_BACKUP_SERVER_FAILED(12),
        BACKUP_END_BUT_PKG_DELETED(13),
        FINISH_RESTORE_SERVER_ERROR(14),
        RESTORE_META_DATA_SERVER_ERROR(15),
        META_DATA_SERVER_HAS_FAILED_FILE(16),
        IS_FILE_EXIST_SERVER_FAILED(17),
        APPLY_SPACE_SERVER_FAILED(18),
        FILE_UPLOAD_FAILED(19),
        WX_HAS_FAILED_FILE(20),
        IS_FILE_EXIST_BUT_HAS_SPACE_ID(21),
        CLOUD_FILE_UPLOAD_DETAIL(22),
        UPLOAD_FILE_SUCCESS_NULL_POINT(23),
        FAST_UPLOAD_FILE_SIZE_NOT_MATCH_LOCAL_FILE_SIZE(24),
        UPLOAD_FILE_SIZE_NOT_MATCH_LOCAL_FILE_SIZE(25),
        PAUSE_CURRENT_INFO_NULL_TASK_RUNNING(26),
        INIT_BACKUP_ERROR(27),
        PAUSE_BY_WLAN_CHECK(28),
        BR_RETURN_MAX_COUNT_ERROR(29),
        BR_BACKUP_ERROR(30),
        BR_BACKUP_END_FAIL(31),
        BR_RESTORE_ERROR(32),
        BR_RESTORE_END_FAIL(33),
        WX_ZIP_SDCARD_CHECK_FAIL(34),
        WX_ZIP_DATA_DATA_CHECK_FAIL(35),
        UPLOAD_FILE_MD5_IS_NULL(36),
        CLOUD_FILE_DOWNLOAD_DETAIL(37),
        FILE_DOWNLOAD_FAILED(38),
        OPEN_BACKUP_TIME_NOT_INTERVAL(39),
        SYSTEM_APP_UN_ZIP_EXCEPTION(40),
        MEDIA_GET_CURSOR_FAIL(41),
        DB_INSERT_ERROR(42),
        TOKEN_INVALID_TIMES_OVER(43),
        THIRD_APK_INSTALL_FAIL(44),
        LAYOUT_GET_DOWNLOAD_INFO_ERROR(45),
        THIRD_APP_GET_DOWNLOAD_INFO_ERROR(46),
        META_FILE_ID_EMPTY(47),

        THIRD_APK_BACKUP_FETCH_APKS_NO_PERMISSION(200),
        THIRD_APK_BACKUP_FETCH_APKS_IS_EMPTY(201),
        THIRD_APK_BACKUP_PREPARE_APKS_FAIL(202),
        THIRD_APK_BACKUP_GET_NEED_UPLOAD_FAIL(203),
        THIRD_APK_BACKUP_FAIL_LIST(204),

        THIRD_APK_RESTORE_LOAD_META_ERROR(300),
        THIRD_APK_RESTORE_GET_DOWNLOAD_INFO_ERROR(301),
        THIRD_APK_RESTORE_FAIL_LIST(302),

        THIRD_DATA_BACKUP_FETCH_APK_UNINSTALL(400),
        THIRD_DATA_BACKUP_GET_NEED_UPLOAD_FAIL(401),
        THIRD_DATA_BACKUP_PREPARE_APK_FAIL(402),
        THIRD_DATA_BACKUP_FETCH_APP_DATA_FAIL(403),
        THIRD_DATA_BACKUP_FETCH_APP_DATA_NOT_SUPPORT(404),
        THIRD_DATA_BACKUP_FETCH_APP_DATA_NO_ENOUGH_SPACE(405),
        THIRD_DATA_BACKUP_ZIP_SDCARD_DATA_FAIL(406),
        THIRD_DATA_BACKUP_ZIP_DATA_DATA_FAIL(407),
        THIRD_DATA_BACKUP_ZIP_DATA_DATA_CHECK_FAIL(408),
        THIRD_DATA_BACKUP_ZIP_SDCARD_DATA_CHECK_FAIL(409),
        THIRD_DATA_BACKUP_DATA_FAIL_LIST(410),

        THIRD_DATA_RESTORE_LOAD_META_ERROR(500),
        THIRD_DATA_RESTORE_GET_DOWNLOAD_INFO_ERROR(501),
        THIRD_DATA_RESTORE_RESTORE_DATA_DATA_FAIL(503),
        THIRD_DATA_RESTORE_RESTORE_SDCARD_DATA_FAIL(505),
        THIRD_DATA_RESTORE_DOWNLOAD_CORE_DATA_FAIL(506),
        THIRD_DATA_RESTORE_RECOVERY_CORE_DATA_FAIL(507),

        THIRD_DATA_BACKUP_BMS_ON_ERROR(600),
        THIRD_DATA_BACKUP_BMS_OPERATE_ERROR(601),
        THIRD_DATA_BACKUP_BMS_UNEXPECTED_ERROR(602),
        THIRD_DATA_RESTORE_BMS_ON_ERROR(603),
        THIRD_DATA_RESTORE_BMS_OPERATE_ERROR(604),
        THIRD_DATA_RESTORE_BMS_UNEXPECTED_ERROR(605);
    }

    /**
     * Builds one JSON message describing a metadata request and its response, and reports it under
     * META_DATA_SERVER_FAILED whatever the outcome. The JSON "type" field is 0 when rsp.isSucceed
     * and 1 otherwise.
     */
    fun trackMetaDataFailure(
        pkgID: String,
        moduleName: String,
        metadataList: List<FileMetaBean>,
        itemCount: Int,
        metaDataCount: Int,
        rsp: CloudAppBaseResponse<MetaDataBackupData>
    ) {
        val sb = StringBuilder()
        var spaceId: String? = null
        for (fileMetaBean in metadataList) {
            val str = fileMetaBean.spaceId
            // spaceId ends up as the last non-empty spaceId in the list; unlike trackSpaceIdFiles,
            // this method leaves the beans unchanged.
            if (!TextUtils.isEmpty(str)) {
                spaceId = fileMetaBean.spaceId
            }
            // The per-file dump is built only for a successful response, so a failed response
            // reports an empty fullFileList.
            if (rsp.isSucceed) {
                // Records are separated by ';' and fields by ',', in the fixed order below. Two
                // files give "pathA,md5A,...;pathB,md5B,...", and a null field is written as the
                // text "null".
                if (sb.isNotEmpty()) sb.append(";")
                sb.append(fileMetaBean.filePath)
                sb.append(",")
                sb.append(fileMetaBean.fileMD5)
                sb.append(",")
                sb.append(fileMetaBean.fileId)
                sb.append(",")
                sb.append(fileMetaBean.subModule)
                sb.append(",")
                sb.append(fileMetaBean.fileSize)
                sb.append(",")
                sb.append(fileMetaBean.fileMediaType)
                sb.append(",")
                sb.append(fileMetaBean.metaData)
                sb.append(",")
                sb.append(fileMetaBean.itemId)
                sb.append(",")
                sb.append(fileMetaBean.itemCount)
                sb.append(",")
                sb.append(fileMetaBean.checkPayload)
            }
        }

        val jSONObject = JSONObject()
        jSONObject.put("type", if (rsp.isSucceed) 0 else 1)
        // rsp is stored through its toString, so the detail recorded depends on
        // CloudAppBaseResponse's string form.
        jSONObject.put("rsp", "$rsp")
        jSONObject.put("packetId", "$pkgID")
        jSONObject.put("moduleName", "$moduleName")
        jSONObject.put("itemCount", "$itemCount")
        jSONObject.put("metaDataCount", "$metaDataCount")
        // The string template turns a missing spaceId into the text "null" rather than leaving the
        // key out; the counts above are likewise stored as strings, not numbers.
        jSONObject.put("applyId", "$spaceId")
        jSONObject.put("fullFileList", "$sb")
        trackLog("BackupRestoreDevTrack", Type.META_DATA_SERVER_FAILED, null, jSONObject.toString())
    }
}
