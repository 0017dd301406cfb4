/*
 * Describes the result of a cloud kit call with four codes and a message, and can be passed
 * between processes as a Parcelable. The static constants are shared templates, each pairing an
 * outcome class from CloudBizError with the kit's own inner code. The factory methods never change
 * a template; they build a new error from it with an extended message or with sub codes set.
 * Callers branch on the outcome class, read the inner code for detail, and use setServerRspInfo to
 * attach the server's code from a CloudBaseResponse.
 */
package com.heytap.cloudkit.libcommon.netrequest.error;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * The result of a cloud kit call: its outcome class (bizErrorCode, a {@link CloudBizError} code),
 * the kit's own code (innerErrorCode), the server's codes and a message. The constants are
 * templates: createByFormat adds the details of one failure to their message.
 */
public class CloudKitError implements Parcelable {
    /**
     * Inner code used only by createNotLoginError; it is outside the template ranges 1001–1076 and
     * 1201–1207.
     */
    private static final int INNER_NOT_LOGIN = 1000;

    /**
     * The success template: outcome 0 and inner code 0. createSuccess borrows its inner code and
     * message.
     */
    public static final CloudKitError NO_ERROR = new CloudKitError(CloudBizError.SUCCESS, 0, "success");
    /**
     * The templates from here to UPLOAD_SMALL_FILE_NOT_MATCH_MD5 use inner codes 1001 to 1076, one
     * number each, in order. Most use outcome FAIL; the others are noted where they begin.
     */
    public static final CloudKitError DOWNLOAD_BIG_FILE_NOT_MATCH_MD5 = new CloudKitError(CloudBizError.FAIL, 1001, "download big file not match md5");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_EXCEPTION = new CloudKitError(CloudBizError.FAIL, 1002, "download big file save slice exception");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_FAIL = new CloudKitError(CloudBizError.FAIL, 1003, "download big file save slice fail");
    /**
     * Network variants use outcome NETWORK (5), so a caller can tell a network failure from a
     * server or data failure without reading the inner code.
     */
    public static final CloudKitError DOWNLOAD_BIG_FILE_SAVE_SLICE_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK, 1004, "download big file save slice network error");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_MD5_FAIL = new CloudKitError(CloudBizError.FAIL, 1005, "download big file slice md5 fail");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_BODY_NULL = new CloudKitError(CloudBizError.FAIL, 1006, "download big file slice rsp body null");
    public static final CloudKitError DOWNLOAD_BIG_FILE_SLICE_RSP_FAIL = new CloudKitError(CloudBizError.FAIL, 1007, "download big file slice rsp fail");
    /**
     * A slice stopped by request counts as MANUAL_STOP (8), not as a failure.
     */
    public static final CloudKitError DOWNLOAD_BIG_FILE_STOP_SLICE = new CloudKitError(CloudBizError.MANUAL_STOP, 1008, "download big file stop slice");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_CACHE_DIR_FAIL = new CloudKitError(CloudBizError.FAIL, 1009, "download small file cache dir fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_MD5_FAIL = new CloudKitError(CloudBizError.FAIL, 1010, "download small file md5 fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_NO_LOCAL_SPACE = new CloudKitError(CloudBizError.NO_LOCAL_SPACE, 1011, "download small file no local space");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_BODY_NULL = new CloudKitError(CloudBizError.FAIL, 1012, "download small file rsp body null");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_FAIL = new CloudKitError(CloudBizError.FAIL, 1013, "download small file rsp fail");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_RSP_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK, 1014, "download small file rsp network error");
    public static final CloudKitError DOWNLOAD_SMALL_FILE_SAVE_FAIL = new CloudKitError(CloudBizError.FAIL, 1015, "download small file save fail");
    /**
     * A second backup started while one is running gets ALREADY_RUNNING (7).
     */
    public static final CloudKitError ERROR_BACKUP_IMPL_ALREADY_RUNNING = new CloudKitError(CloudBizError.ALREADY_RUNNING, 1016, "backup impl already running");
    public static final CloudKitError ERROR_BACKUP_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK, 1017, "backup network exception");
    public static final CloudKitError ERROR_BACKUP_RESPONSE = new CloudKitError(CloudBizError.FAIL, 1018, "backup response");
    /**
     * LIMIT_STOP (9) marks a stop caused by a limit, not by the user.
     */
    public static final CloudKitError ERROR_BACKUP_STOPPED_LIMIT = new CloudKitError(CloudBizError.LIMIT_STOP, 1019, "backup stopped limit");
    public static final CloudKitError ERROR_BACKUP_STOPPED_MANUAL = new CloudKitError(CloudBizError.MANUAL_STOP, 1020, "backup stopped manual");
    public static final CloudKitError ERROR_CALL_SERVICE = new CloudKitError(CloudBizError.CALL_SERVICE, 1021, "call service");
    /**
     * Invalid-argument templates such as this one and ERROR_INPUT_PARAM use INVALID_PARAM (2).
     */
    public static final CloudKitError ERROR_CONTEXT_NULL = new CloudKitError(CloudBizError.INVALID_PARAM, 1022, "context null");
    public static final CloudKitError ERROR_GET_META_DATA = new CloudKitError(CloudBizError.FAIL, 1023, "get meta data");
    public static final CloudKitError ERROR_GET_META_DATA_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK, 1024, "get meta data network exception");
    public static final CloudKitError ERROR_GET_META_DATA_RSP_DATA_NULL = new CloudKitError(CloudBizError.FAIL, 1025, "get meta data rsp data null");
    public static final CloudKitError ERROR_GET_META_DATA_RSP_NULL = new CloudKitError(CloudBizError.FAIL, 1026, "get meta data rsp null");
    public static final CloudKitError ERROR_GET_SERVER_COUNT = new CloudKitError(CloudBizError.FAIL, 1027, "get server count");
    public static final CloudKitError ERROR_GET_SERVER_COUNT_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK, 1028, "get server count network exception");
    public static final CloudKitError ERROR_INPUT_PARAM = new CloudKitError(CloudBizError.INVALID_PARAM, 1029, "input param");
    public static final CloudKitError ERROR_NOT_INIT_COMPLETE = new CloudKitError(CloudBizError.FAIL, 1030, "not init complete");
    public static final CloudKitError ERROR_OTHER = new CloudKitError(CloudBizError.FAIL, 1031, "other");
    public static final CloudKitError ERROR_QUERY_META_DATA = new CloudKitError(CloudBizError.FAIL, 1032, "query meta data");
    public static final CloudKitError ERROR_QUERY_META_DATA_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK, 1033, "query meta data network exception");
    public static final CloudKitError ERROR_QUERY_META_DATA_RSP_DATA_NULL = new CloudKitError(CloudBizError.FAIL, 1034, "query meta data rsp data null");
    public static final CloudKitError ERROR_QUERY_META_DATA_RSP_NULL = new CloudKitError(CloudBizError.FAIL, 1035, "query meta data rsp null");
    public static final CloudKitError ERROR_RECOVERY_IMPL_ALREADY_RUNNING = new CloudKitError(CloudBizError.ALREADY_RUNNING, 1036, "recovery impl already running");
    public static final CloudKitError ERROR_RECOVERY_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK, 1037, "recovery network exception");
    public static final CloudKitError ERROR_RECOVERY_RESPONSE = new CloudKitError(CloudBizError.FAIL, 1038, "recovery response");
    public static final CloudKitError ERROR_RECOVERY_STOPPED_LIMIT = new CloudKitError(CloudBizError.LIMIT_STOP, 1039, "recovery stopped limit");
    public static final CloudKitError ERROR_RECOVERY_STOPPED_MANUAL = new CloudKitError(CloudBizError.MANUAL_STOP, 1040, "recovery stopped manual");
    public static final CloudKitError ERROR_REPORT_SYNC_END = new CloudKitError(CloudBizError.FAIL, 1041, "report sync end");
    public static final CloudKitError ERROR_REPORT_SYNC_END_NETWORK_EXCEPTION = new CloudKitError(CloudBizError.NETWORK, 1042, "report sync end network exception");
    /**
     * The only template with outcome SERVER_SHUTDOWN (6).
     */
    public static final CloudKitError ERROR_SERVER_SHUTDOWN = new CloudKitError(CloudBizError.SERVER_SHUTDOWN, 1043, "server shutdown");
    public static final CloudKitError ERROR_SWITCH_STATE_NOT_MATCH = new CloudKitError(CloudBizError.FAIL, 1044, "switch state not match");
    public static final CloudKitError GET_BACKUP_STATE_FAIL = new CloudKitError(CloudBizError.FAIL, 1045, "get backup state fail");
    public static final CloudKitError GET_FUNCTION_SCOPE_ERROR = new CloudKitError(CloudBizError.FAIL, 1046, "get function scope error");
    public static final CloudKitError GET_LAST_SYNC_TIME_FAIL = new CloudKitError(CloudBizError.FAIL, 1047, "get last sync time fail");
    public static final CloudKitError GET_OPERATION_ERROR = new CloudKitError(CloudBizError.FAIL, 1048, "get operation error");
    public static final CloudKitError GET_SECOND_SWITCH_FAIL = new CloudKitError(CloudBizError.FAIL, 1049, "get second switch fail");
    public static final CloudKitError GET_SPACE_INFO_ERROR = new CloudKitError(CloudBizError.FAIL, 1050, "get space info error");
    public static final CloudKitError GET_SPACE_INFO_IS_NULL = new CloudKitError(CloudBizError.FAIL, 1051, "get space info is null");
    public static final CloudKitError GET_SYNC_STATE_FAIL = new CloudKitError(CloudBizError.FAIL, 1052, "get sync state fail");
    public static final CloudKitError GET_SYNC_SWITCH_OPEN_DEVICE_LIST_ERROR = new CloudKitError(CloudBizError.FAIL, 1053, "get sync switch open device list error");
    public static final CloudKitError GOTO_CLOUD_DEVICE_LIST_ACTIVITY_ERROR = new CloudKitError(CloudBizError.FAIL, 1054, "goto cloud device list activity error");
    /**
     * IPC failures map to CALL_SERVICE (4); a failure to bind the service maps to BIND_SERVICE
     * (3).
     */
    public static final CloudKitError IO_APPLY_IPC_ERROR = new CloudKitError(CloudBizError.CALL_SERVICE, 1055, "io apply ipc error");
    public static final CloudKitError IO_BINDER_SERVICE_ERROR = new CloudKitError(CloudBizError.BIND_SERVICE, 1056, "io binder service error");
    public static final CloudKitError IO_CALL_SERVICE_ERROR = new CloudKitError(CloudBizError.CALL_SERVICE, 1057, "io call service error");
    public static final CloudKitError IO_INPUT_PARAM = new CloudKitError(CloudBizError.INVALID_PARAM, 1058, "io input param");
    public static final CloudKitError IO_QUERY_IPC_ERROR = new CloudKitError(CloudBizError.CALL_SERVICE, 1059, "io query ipc error");
    public static final CloudKitError READ_FILE_SIZE = new CloudKitError(CloudBizError.FAIL, 1060, "read file size");
    public static final CloudKitError REPORT_OFFLINE_ERROR = new CloudKitError(CloudBizError.FAIL, 1061, "report offline error");
    public static final CloudKitError RESET_SYS_VERSION_FAIL = new CloudKitError(CloudBizError.FAIL, 1062, "reset sys version fail");
    public static final CloudKitError SET_BACKUP_STATE_FAIL = new CloudKitError(CloudBizError.FAIL, 1063, "set backup state fail");
    public static final CloudKitError SET_LAST_SYNC_TIME_FAIL = new CloudKitError(CloudBizError.FAIL, 1064, "set last sync time fail");
    public static final CloudKitError SET_SECOND_SWITCH_FAIL = new CloudKitError(CloudBizError.FAIL, 1065, "set second switch fail");
    /**
     * Switch templates that are refused as unsupported use SWITCH_NOT_SUPPORT (15), apart from the
     * generic switch failures.
     */
    public static final CloudKitError SET_SECOND_SWITCH_NOT_SUPPORT_FAIL = new CloudKitError(CloudBizError.SWITCH_NOT_SUPPORT, 1066, "set second switch not support fail");
    public static final CloudKitError SET_SECOND_SWITCH_PRAM_FAIL = new CloudKitError(CloudBizError.INVALID_PARAM, 1067, "set second switch pram fail");
    public static final CloudKitError SET_SWITCH_FAIL = new CloudKitError(CloudBizError.FAIL, 1068, "set switch fail");
    public static final CloudKitError SET_SYNC_STATE_FAIL = new CloudKitError(CloudBizError.FAIL, 1069, "set sync state fail");
    /**
     * A disabled older cloud app gets OLD_CLOUD_APP_DISABLE (13).
     */
    public static final CloudKitError SWITCH_CLOUD_DISABLE_FAIL = new CloudKitError(CloudBizError.OLD_CLOUD_APP_DISABLE, 1070, "switch cloud disable fail");
    public static final CloudKitError SWITCH_GET_SWITCH_FAIL = new CloudKitError(CloudBizError.FAIL, 1071, "switch get switch fail");
    public static final CloudKitError SWITCH_GET_VERSION_FAIL = new CloudKitError(CloudBizError.FAIL, 1072, "switch get version fail");
    public static final CloudKitError SWITCH_NOT_SUPPORT_FAIL = new CloudKitError(CloudBizError.SWITCH_NOT_SUPPORT, 1073, "switch not support fail");
    public static final CloudKitError SWITCH_RESPONSE_FAIL = new CloudKitError(CloudBizError.FAIL, 1074, "switch response fail");
    /**
     * A missing local file for upload gets NO_FIND_LOCAL_FILE (11 is no local space, 12 is this).
     */
    public static final CloudKitError UPLOAD_NOT_FIND_LOCAL_FILE = new CloudKitError(CloudBizError.NO_FIND_LOCAL_FILE, 1075, "upload not find local file");
    public static final CloudKitError UPLOAD_SMALL_FILE_NOT_MATCH_MD5 = new CloudKitError(CloudBizError.FAIL, 1076, "upload small file not match md5");
    // IO engine (transfer, space) errors.
    public static final CloudKitError DOWNLOAD_STOP = new CloudKitError(CloudBizError.MANUAL_STOP, 1201, "download stop");
    /**
     * The IO engine's upload stop, MANUAL_STOP like DOWNLOAD_STOP; createFormatErrorByStopType can
     * turn either into a limit stop.
     */
    public static final CloudKitError UPLOAD_STOP = new CloudKitError(CloudBizError.MANUAL_STOP, 1202, "upload stop");
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_FAIL = new CloudKitError(CloudBizError.FAIL, 1203, "upload small file rsp fail");
    public static final CloudKitError UPLOAD_SMALL_FILE_RSP_NETWORK_ERROR = new CloudKitError(CloudBizError.NETWORK, 1204, "upload small file rsp network error");
    public static final CloudKitError IO_FILES_EXIST_FAIL = new CloudKitError(CloudBizError.FAIL, 1205, "io files exist fail");
    public static final CloudKitError IO_APPLY_SPACE_FAIL = new CloudKitError(CloudBizError.FAIL, 1206, "io apply space fail");
    /**
     * Hitting the same-file repeat limit gets REPEAT_FILE_TRANSFER (14).
     */
    public static final CloudKitError IO_REPEAT_FILE_LIMIT = new CloudKitError(CloudBizError.REPEAT_FILE_TRANSFER, 1207, "io repeat file limit");

    /**
     * A CloudBizError code; isSuccess compares only this field.
     */
    private int bizErrorCode;
    /**
     * 0 unless a stop factory sets it: the limit code for a limit stop, or the stop value passed
     * to createStopError.
     */
    private int bizSubErrorCode;
    /**
     * The kit's own code, taken from the template.
     */
    private int innerErrorCode;
    /**
     * The server's response code; 0 until setServerRspInfo or setSubServerErrorCode sets it.
     */
    private int subServerErrorCode;
    private String errorMsg;
    /** The free cloud space the server reported with a space error, in bytes. */
    private long freeSpace;

    /**
     * Stores the outcome as its int code; the sub codes start at 0. A null bizError throws
     * NullPointerException.
     */
    public CloudKitError(CloudBizError bizError, int innerErrorCode, String errorMsg) {
        this.bizErrorCode = bizError.getCode();
        this.innerErrorCode = innerErrorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Reads the five values in the same order that writeToParcel writes them; if either side
     * changes order alone, every field after the change is read into the wrong place.
     */
    protected CloudKitError(Parcel in) {
        bizErrorCode = in.readInt();
        bizSubErrorCode = in.readInt();
        innerErrorCode = in.readInt();
        subServerErrorCode = in.readInt();
        errorMsg = in.readString();
    }

    /** A new error of the template's codes, its message followed by args ("msg: a, b"). */
    public static CloudKitError createByFormat(CloudKitError template, Object... args) {
        // Starts from the template's message. With args ("a", 3) on "io apply space fail" the
        // result is "io apply space fail: a, 3". Null or empty args leave the message unchanged,
        // and a null arg prints as "null".
        StringBuilder message = new StringBuilder(template.errorMsg);
        for (int i = 0; args != null && i < args.length; i++) {
            message.append(i == 0 ? ": " : ", ").append(args[i]);
        }
        // getByCode maps the template's int back to its enum; every template code is a defined
        // CloudBizError code, so the outcome does not change.
        CloudKitError error = new CloudKitError(CloudBizError.getByCode(template.bizErrorCode), template.innerErrorCode,
                message.toString());
        // Both sub codes are copied as well, so the new error differs from the template only in
        // its message.
        error.bizSubErrorCode = template.bizSubErrorCode;
        error.subServerErrorCode = template.subServerErrorCode;
        return error;
    }

    /** A stop error: stopType 2 is a limit stop (limitErrorCode says which limit), others manual. */
    public static CloudKitError createFormatErrorByStopType(CloudKitError template, int stopType, int limitErrorCode,
                                                            Object... args) {
        // The template's outcome is replaced. For example, stopType 2 with limitErrorCode 5 gives
        // outcome 9 (LIMIT_STOP) and sub code 5; stopType 1 with the same limit gives outcome 8
        // (MANUAL_STOP) and still sub code 5.
        CloudKitError error = createByFormat(template, args);
        error.bizErrorCode = (stopType == 2 ? CloudBizError.LIMIT_STOP : CloudBizError.MANUAL_STOP).getCode();
        error.bizSubErrorCode = limitErrorCode;
        return error;
    }

    /** A copy of the stop error carrying the stop value as its sub code. */
    public static CloudKitError createStopError(CloudKitError stopError, int stopValue) {
        // With no args the copy keeps the template's message and outcome, and only the sub code
        // changes; the shared template stays as it is.
        CloudKitError error = createByFormat(stopError);
        error.bizSubErrorCode = stopValue;
        return error;
    }

    public static CloudKitError createSuccess() {
        // The message is "success", taken from NO_ERROR.
        return createSuccess(NO_ERROR.getErrorMsg());
    }

    public static CloudKitError createSuccess(String msg) {
        // Outcome 0 and inner code 0, with a message chosen by the caller.
        return new CloudKitError(CloudBizError.SUCCESS, NO_ERROR.innerErrorCode, msg);
    }

    public static CloudKitError createNotLoginError() {
        // Outcome FAIL (1) with inner code 1000.
        return new CloudKitError(CloudBizError.FAIL, INNER_NOT_LOGIN, "not login");
    }

    public boolean isSuccess() {
        // The sub codes and the server code play no part; a SUCCESS outcome with a server code set
        // still counts as success.
        return bizErrorCode == CloudBizError.SUCCESS.getCode();
    }

    public int getBizErrorCode() {
        return bizErrorCode;
    }

    public int getBizSubErrorCode() {
        return bizSubErrorCode;
    }

    public int getInnerErrorCode() {
        return innerErrorCode;
    }

    /**
     * If either argument is null this does nothing. Only the server's code is copied; its errmsg
     * and mgc are not.
     */
    public static void setServerRspInfo(CloudKitError error, com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse<?> response) {
        if (error != null && response != null) {
            error.setSubServerErrorCode(response.code);
        }
    }

    public int getSubServerErrorCode() {
        return subServerErrorCode;
    }

    public void setSubServerErrorCode(int subServerErrorCode) {
        this.subServerErrorCode = subServerErrorCode;
    }

    public long getFreeSpace() {
        return freeSpace;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor.
        dest.writeInt(bizErrorCode);
        dest.writeInt(bizSubErrorCode);
        dest.writeInt(innerErrorCode);
        dest.writeInt(subServerErrorCode);
        dest.writeString(errorMsg);
    }

    /**
     * Parcelable requires a public static CREATOR to rebuild instances on the receiving side.
     */
    public static final Creator<CloudKitError> CREATOR = new Creator<CloudKitError>() {
        @Override
        public CloudKitError createFromParcel(Parcel in) {
            return new CloudKitError(in);
        }

        @Override
        public CloudKitError[] newArray(int size) {
            return new CloudKitError[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        // Prints all four codes and the message, for logs.
        return "CloudKitError{biz=" + bizErrorCode + ", bizSub=" + bizSubErrorCode + ", inner=" + innerErrorCode
                + ", subServer=" + subServerErrorCode + ", msg='" + errorMsg + "'}";
    }
}
