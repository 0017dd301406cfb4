/*
 * Carries the outcome of one sync run as a single int code. 0 means success, and the other
 * constants form groups: server results (1–9), local results (101–115), remote rejection (116),
 * agent and module (117, 118), network (51–54) and device conditions (60–66). Predicate methods
 * test the code against one constant or against a set. getErrorMessage turns the code into a
 * localized string, and Parcelable support moves just that int through a Parcel. A fresh or
 * cleared instance reads as success.
 */
package com.cloud.base.commonsdk.protocol.syncbean;

import android.os.Parcel;
import android.os.Parcelable;

import app.support.AppContextHolder;
import logutil.LogUtils;

public class SyncResult implements Parcelable {

    private static final String TAG = "SyncResult";

    /**
     * No predicate here tests -1. A code of -1 takes the default message branch and makes
     * isSuccess false.
     */
    public static final int STATE_NONE = -1;

    public static final int SERVER_REQUIRE_FULL_BACKUP = 1;
    public static final int SERVER_REQUIRE_SAVE_ANCHOR = 2;
    public static final int SERVER_AUTH_ERROR = 3;
    public static final int SERVER_WAIT_MIGRATE_DATA = 4;
    public static final int SERVER_OTHER_EXCEPTION = 5;
    public static final int SERVER_ANCHOR_BACKUP_ERROR = 6;
    public static final int SERVER_INSUFFICIENT_SPACE_ERROR = 7;
    public static final int SERVER_BACKUP_INVALID_DATA = 8;
    public static final int SERVER_DATA_UPGRADING = 9;

    public static final int AGENT_NOT_FIND = 117;
    public static final int MODULE_NOT_ENABLE = 118;


    public static final int LOCAL_NONE_IMEI_EXCEPTION = 101;
    public static final int LOCAL_WAIT_FULL_RECOVERY = 102;
    public static final int LOCAL_ACCOUNT_EXCEPTION = 103;
    public static final int LOCAL_DATABASE_EXCEPTION = 104;
    public static final int LOCAL_NULL_POINTER_EXCEPTION = 105;
    public static final int LOCAL_USER_CANCEL = 106;
    public static final int LOCAL_UNKNOWN_EXCEPTION = 107;
    public static final int LOCAL_STORAGE_NOT_ENOUGH_EXCEPTION = 108;
    public static final int LOCAL_SERVICE_CONNECT_FAIL_ERROR = 109;
    public static final int LOCAL_AGENT_SERVICE_NOT_LOAD = 110;
    public static final int LOCAL_PERMISSION_DENIED = 111;
    public static final int LOCAL_CLIENT_META_ERROR = 112;
    public static final int LOCAL_WAIT_UPLOAD = 113;
    public static final int LOCAL_SAFE_PASSWORD_VERSION_ERROR = 114;
    public static final int LOCAL_PRIVACY_PASSWORD_IS_CLOSE = 115;

    public static final int REMOTE_AUTHORIZATION_REJECT = 116;

    public static final int NETWORK_DISCONNECT = 51;
    public static final int NETWORK_BAD_REQUEST_EXCEPTION = 52;
    public static final int NETWORK_TYPE_MISMATCH = 53;
    public static final int NETWORK_OTHER_EXCEPTION = 54;

    public static final int RESULT_POWER_SAVING_MODE = 60;
    public static final int RESULT_LOW_BATTERY = 61;
    public static final int RESULT_LOW_BATTERY_CHARGING = 62;
    public static final int RESULT_TRAFFIC_LIMIT = 63;
    public static final int RESULT_TOP_SCREEN_FULL = 64;
    public static final int RESULT_TEMPERATURE_HIGH = 65;
    public static final int RESULT_BATTERY_CONSUME_TOO_MUCH = 66;

    public static final String KEY_NETWORK_EXCEPTION = "network_exception";
    public static final String KEY_LOCAL_EXCEPTION = "local_exception";
    public static final String KEY_SERVER_RSP_EXCEPTION = "server_rsp_exception";

    /**
     * The instance's only state. It is public, so callers may assign it directly, and it is the
     * only value written to and read from a Parcel.
     */
    public int mSynResultException;

    public static final int EXCEPTION_NONE = 0;

    /**
     * Resets to success, not to STATE_NONE, so isSuccess is true right after clear().
     */
    public void clear() {
        mSynResultException = EXCEPTION_NONE;
    }

    /**
     * Returns the empty string only for success. Every other code, known or not, gets a string
     * resolved through the context held by AppContextHolder.
     */
    public String getErrorMessage() {
        if (mSynResultException == EXCEPTION_NONE) {
            return "";
        }
        String errorMsg;
        // Only SERVER_INSUFFICIENT_SPACE_ERROR resolves resource 2131823007; every other branch,
        // including default, resolves 2131823054. For example, codes 52 and 999 give the same
        // text, while code 7 gives the other one.
        switch (mSynResultException) {
            case SERVER_REQUIRE_SAVE_ANCHOR:
            case SERVER_REQUIRE_FULL_BACKUP:
                errorMsg = AppContextHolder.getContext().getString(2131823054);
                break;
            case SERVER_AUTH_ERROR:
                errorMsg = AppContextHolder.getContext().getString(2131823054);
                break;
            case SERVER_WAIT_MIGRATE_DATA:
            case SERVER_OTHER_EXCEPTION:
            case SERVER_ANCHOR_BACKUP_ERROR:
                errorMsg = AppContextHolder.getContext().getString(2131823054);
                break;
            case SERVER_INSUFFICIENT_SPACE_ERROR:
                errorMsg = AppContextHolder.getContext().getString(2131823007);
                break;
            case LOCAL_PERMISSION_DENIED:
            case LOCAL_NONE_IMEI_EXCEPTION:
            case LOCAL_WAIT_FULL_RECOVERY:
            case LOCAL_DATABASE_EXCEPTION:
            case LOCAL_NULL_POINTER_EXCEPTION:
            case LOCAL_ACCOUNT_EXCEPTION:
            case LOCAL_USER_CANCEL:
            case LOCAL_SERVICE_CONNECT_FAIL_ERROR:
            case LOCAL_AGENT_SERVICE_NOT_LOAD:
                errorMsg = AppContextHolder.getContext().getString(2131823054);
                break;
            case NETWORK_DISCONNECT:
                errorMsg = AppContextHolder.getContext().getString(2131823054);
                break;
            case NETWORK_BAD_REQUEST_EXCEPTION:
            case NETWORK_OTHER_EXCEPTION:
            case NETWORK_TYPE_MISMATCH:
                errorMsg = AppContextHolder.getContext().getString(2131823054);
                break;
            default:
                errorMsg = AppContextHolder.getContext().getString(2131823054);
                break;
        }

        // The guard keeps the string concatenation from running when logging is off.
        if (LogUtils.enabled) {
            LogUtils.log(TAG, "============error msg :" + errorMsg);
        }

        return errorMsg;
    }

    /**
     * Hard errors are five local failures: null pointer, database, unknown, storage and agent
     * service not loaded. For example, 108 is hard, while 109 (service connect failure) is soft.
     */
    public boolean hasHardError() {
        return  (mSynResultException == LOCAL_NULL_POINTER_EXCEPTION ||
            mSynResultException == LOCAL_DATABASE_EXCEPTION ||
            mSynResultException == LOCAL_UNKNOWN_EXCEPTION ||
            mSynResultException == LOCAL_STORAGE_NOT_ENOUGH_EXCEPTION ||
            mSynResultException == LOCAL_AGENT_SERVICE_NOT_LOAD);
    }

    /**
     * Soft errors mix server codes 5 and 2, network codes 54 and 52 (via isNetworkBadRequest) and
     * local code 109. This set shares no value with hasHardError, so no code is both. Codes such
     * as 51 or 7 are neither hard nor soft.
     */
    public boolean hasSoftError() {
        return (mSynResultException == SERVER_OTHER_EXCEPTION ||
            mSynResultException == SERVER_REQUIRE_SAVE_ANCHOR ||
            mSynResultException == NETWORK_OTHER_EXCEPTION ||
            isNetworkBadRequest() ||
            mSynResultException == LOCAL_SERVICE_CONNECT_FAIL_ERROR);
    }

    public boolean isAccountLoginError() {
        return mSynResultException == LOCAL_ACCOUNT_EXCEPTION;
    }

    public boolean isAgentNotFind() {
        return mSynResultException == AGENT_NOT_FIND;
    }

    public boolean isAuthError() {
        return mSynResultException == SERVER_AUTH_ERROR;
    }

    public boolean isImeiAbsent() {
        return mSynResultException == LOCAL_NONE_IMEI_EXCEPTION;
    }

    /**
     * Matches the server code SERVER_ANCHOR_BACKUP_ERROR (6).
     */
    public boolean isLocalAnchorLowError() {
        return mSynResultException == SERVER_ANCHOR_BACKUP_ERROR;
    }

    public boolean isModuleNotEnable() {
        return mSynResultException == MODULE_NOT_ENABLE;
    }

    public boolean isNetworkBadRequest() {
        return mSynResultException == NETWORK_BAD_REQUEST_EXCEPTION;
    }

    public boolean isNetworkDisconnet() {
        return mSynResultException == NETWORK_DISCONNECT;
    }

    public boolean isNetworkOtherException() {
        return mSynResultException == NETWORK_OTHER_EXCEPTION;
    }

    public boolean isNetworkTypeMismatch() {
        return mSynResultException == NETWORK_TYPE_MISMATCH;
    }

    public boolean isPermissionDenied() {
        return mSynResultException == LOCAL_PERMISSION_DENIED;
    }

    public boolean isPrivacyPasswordClose() {
        return mSynResultException == LOCAL_PRIVACY_PASSWORD_IS_CLOSE;
    }

    public boolean isPwdVersionError() {
        return mSynResultException == LOCAL_SAFE_PASSWORD_VERSION_ERROR;
    }

    public boolean isRemoteRejectSync() {
        return mSynResultException == REMOTE_AUTHORIZATION_REJECT;
    }

    /**
     * Matches SERVER_REQUIRE_FULL_BACKUP (1), the server code.
     */
    public boolean isRequireFullRecovery() {
        return mSynResultException == SERVER_REQUIRE_FULL_BACKUP;
    }

    public boolean isServerSpaceError() {
        return mSynResultException == SERVER_INSUFFICIENT_SPACE_ERROR;
    }

    /**
     * True for 0 only. STATE_NONE (-1) and every failure code give false.
     */
    public boolean isSuccess() {
        return mSynResultException == EXCEPTION_NONE;
    }

    public boolean isUserCancel() {
        return mSynResultException == LOCAL_USER_CANCEL;
    }

    public boolean isWaitFullRecovery() {
        return mSynResultException == LOCAL_WAIT_FULL_RECOVERY;
    }

    public boolean isWaitServerMigrateData() {
        return mSynResultException == SERVER_WAIT_MIGRATE_DATA;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel. It delegates
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<SyncResult> CREATOR = new Parcelable.Creator<SyncResult>() {

        @Override
        public SyncResult createFromParcel(Parcel source) {
            return new SyncResult(source);
        }

        @Override
        public SyncResult[] newArray(int size) {
            return new SyncResult[size];
        }

    };

    /**
     * Returns 0 because only a plain int is written, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads exactly one int to match the single writeInt in writeToParcel. Any added field must be
     * written and read in the same order in both methods.
     */
    public void readFromParcel(Parcel source) {
        mSynResultException = source.readInt();
    }

    @Override
    public String toString() {
        return "SyncResult:" + mSynResultException;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSynResultException);
    }

    /**
     * Leaves the code at its default 0, which isSuccess treats as success.
     */
    public SyncResult() {
    }

    private SyncResult(Parcel source) {
        readFromParcel(source);
    }

}
