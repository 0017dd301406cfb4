/*
 * Represents a download result as an outcome class from Category, a specific code with message,
 * and an optional SubCode carrying finer detail. Shared constants cover the known results, and the
 * createSyncDownloadCode factories copy one of them with a SubCode attached. The class is
 * Parcelable, so it can cross process boundaries: writeToParcel and the Parcel constructor must
 * handle the same fields in the same order, and SubCode follows the same rule for its own two
 * fields.
 */
package com.heytap.cloud.storage.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class SyncDownloadCode implements Parcelable {

    /**
     * 根据大类来划分的状态码范围 0-99代表结果为成功和失败的情况，100-199为取消的情况，200-299为暂停的情况，300-399为受限暂停的情况。
     *
     * @see Category 对应
     */
    public static final SyncDownloadCode SUCCESS = new SyncDownloadCode(Category.SUCCESS, 0, "success");

    /**
     * Failure codes run from 10 to 26 and are stored with categoryCode 1; for example,
     * HTTP_IO_ERROR holds categoryCode 1, code 16.
     */
    public static final SyncDownloadCode EXCEED_LIMIT = new SyncDownloadCode(Category.FAIL, 10, "exceed download limit");
    public static final SyncDownloadCode REPEAT_FILE_TRANSFER = new SyncDownloadCode(Category.FAIL, 11, "repeat file transfer");
    public static final SyncDownloadCode CALL_SERVICE_ERROR = new SyncDownloadCode(Category.FAIL, 12, "call service error");
    public static final SyncDownloadCode BIND_SERVICE_ERROR = new SyncDownloadCode(Category.FAIL, 13, "bind service error");
    public static final SyncDownloadCode SERVER_SHUTDOWN = new SyncDownloadCode(Category.FAIL, 14, "server shutdown");
    public static final SyncDownloadCode DATA_COLD_STANDBY = new SyncDownloadCode(Category.FAIL, 15, "data cold standby");
    public static final SyncDownloadCode HTTP_IO_ERROR = new SyncDownloadCode(Category.FAIL, 16, "http io error");
    public static final SyncDownloadCode DOWNLOAD_FILE_NOT_MATCH_MD5 = new SyncDownloadCode(Category.FAIL, 17, "download file not match md5");
    public static final SyncDownloadCode ALDATOR_OTHER_ERROR = new SyncDownloadCode(Category.FAIL, 18, "aldator other error");
    public static final SyncDownloadCode DOWNLOAD_FILE_NOT_EXIST = new SyncDownloadCode(Category.FAIL, 19, "download file not exist");
    public static final SyncDownloadCode DOWNLOAD_FILE_PATH_NULL = new SyncDownloadCode(Category.FAIL, 20, "download file path null");
    public static final SyncDownloadCode RENAME_EXIST_FILE_ERROR = new SyncDownloadCode(Category.FAIL, 21, "rename exist file error");
    public static final SyncDownloadCode CREATE_PARENT_DIR_ERROR = new SyncDownloadCode(Category.FAIL, 22, "create parent dir error");
    public static final SyncDownloadCode MOVE_OR_COPY_FILE_ERROR = new SyncDownloadCode(Category.FAIL, 23, "move or copy file error");
    public static final SyncDownloadCode GET_PARENT_DIR_ERROR = new SyncDownloadCode(Category.FAIL, 24, "get parent file error");
    public static final SyncDownloadCode SCHEDULE_FAIL_ERROR = new SyncDownloadCode(Category.FAIL, 25, "schedule fail error");
    public static final SyncDownloadCode OTHER_ERROR = new SyncDownloadCode(Category.FAIL, 26, "other error");

    /**
     * Cancel results use categoryCode 2 and codes 100 and 101.
     */
    public static final SyncDownloadCode MANUAL_CANCEL = new SyncDownloadCode(Category.CANCEL, 100, "manual cancel");
    public static final SyncDownloadCode ACCOUNT_LOGOUT_CANCEL = new SyncDownloadCode(Category.CANCEL, 101, "account logout cancel");

    /**
     * Pause results use categoryCode 3 and codes 200 to 208.
     */
    public static final SyncDownloadCode MANUAL_PAUSE = new SyncDownloadCode(Category.PAUSE, 200, "manual pause");
    public static final SyncDownloadCode NO_NETWORK = new SyncDownloadCode(Category.PAUSE, 201, "no network");
    public static final SyncDownloadCode NO_WIFI = new SyncDownloadCode(Category.PAUSE, 202, "no wifi");
    public static final SyncDownloadCode NO_FILE_PERMISSION = new SyncDownloadCode(Category.PAUSE, 203, "no file permission");
    public static final SyncDownloadCode NO_LOCAL_SPACE = new SyncDownloadCode(Category.PAUSE, 204, "no local space");
    public static final SyncDownloadCode SERVER_ERROR = new SyncDownloadCode(Category.PAUSE, 205, "server error");
    public static final SyncDownloadCode INVALID_USER_TOKEN = new SyncDownloadCode(Category.PAUSE, 206, "invalid user token");
    public static final SyncDownloadCode NOT_LOGIN = new SyncDownloadCode(Category.PAUSE, 207, "not login");
    public static final SyncDownloadCode SERVER_LIMIT = new SyncDownloadCode(Category.PAUSE, 208, "server limit");

    /**
     * Limit-pause results use categoryCode 4 and codes 300 and 301.
     */
    public static final SyncDownloadCode HIGH_TEMPERATURE = new SyncDownloadCode(Category.LIMIT_PAUSE, 300, "high temperature pause");
    public static final SyncDownloadCode LOW_POWER = new SyncDownloadCode(Category.LIMIT_PAUSE, 301, "low power pause");

    /**
     * Stored as Category's int code rather than the enum so that it can be written with writeInt.
     * Category.getCategory maps it back.
     */
    private int categoryCode;
    private int code;
    private String errorMsg;
    /**
     * Null on every shared constant; it is set only through the four-argument constructor, the
     * factories or setSubCode.
     */
    private SubCode subCode;

    /**
     * Stores only the category's integer; for example, NO_WIFI ends up with categoryCode 3, code
     * 202, "no wifi".
     */
    public SyncDownloadCode(Category category, int code, String errorMsg) {
        this(category.getCode(), code, errorMsg);
    }

    /**
     * Builds a new object instead of changing the shared constant, whose setters would otherwise
     * alter it for every user. For example, passing HTTP_IO_ERROR with 404 and "not found" gives
     * categoryCode 1, code 16, "http io error" plus SubCode(404, "not found").
     */
    public static SyncDownloadCode createSyncDownloadCode(SyncDownloadCode syncDownloadCode, int subCode, String subMsg) {
        return new SyncDownloadCode(syncDownloadCode.getCategoryCode(), syncDownloadCode.getCode(), syncDownloadCode.getErrorMsg(), new SubCode(subCode, subMsg));
    }

    public int getCategoryCode() {
        return categoryCode;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public SubCode getSubCode() {
        return subCode;
    }

    public void setCategoryCode(int categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSubCode(SubCode subCode) {
        this.subCode = subCode;
    }

    @Override
    public String toString() {
        return "SyncDownloadCode{" +
                "categoryCode=" + categoryCode +
                ", code=" + code +
                ", errorMsg='" + errorMsg + '\'' +
                ", subCode=" + subCode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeInt(this.categoryCode);
        parcel.writeInt(this.code);
        parcel.writeString(this.errorMsg);
        parcel.writeParcelable(this.subCode, i);
    }

    public SyncDownloadCode(int categoryCode, int code, String errorMsg) {
        this(categoryCode, code, errorMsg, null);
    }

    /**
     * Unlike the int/String overload, this one attaches the given SubCode object itself, so later
     * changes to it show through both codes.
     */
    public static SyncDownloadCode createSyncDownloadCode(SyncDownloadCode syncDownloadCode, SubCode subCode) {
        return new SyncDownloadCode(syncDownloadCode.getCategoryCode(), syncDownloadCode.getCode(), syncDownloadCode.getErrorMsg(), subCode);
    }

    public SyncDownloadCode(int categoryCode, int code, String errorMsg, SubCode subCode) {
        this.categoryCode = categoryCode;
        this.code = code;
        this.errorMsg = errorMsg;
        this.subCode = subCode;
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; any mismatch shifts every later
     * field.
     */
    protected SyncDownloadCode(Parcel in) {
        this.categoryCode = in.readInt();
        this.code = in.readInt();
        this.errorMsg = in.readString();
        // SubCode's own class loader is passed so that the nested class can be resolved when it is
        // unparcelled.
        this.subCode = in.readParcelable(SubCode.class.getClassLoader());
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<SyncDownloadCode> CREATOR = new Creator<SyncDownloadCode>() {
        @Override
        public SyncDownloadCode createFromParcel(Parcel source) {
            return new SyncDownloadCode(source);
        }

        @Override
        public SyncDownloadCode[] newArray(int size) {
            return new SyncDownloadCode[size];
        }
    };

    @Keep
    public static class SubCode implements Parcelable {
        private int code;
        private String errorMsg;

        public SubCode(int code, String error) {
            this.code = code;
            this.errorMsg = error;
        }

        public int getCode() {
            return code;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "SubCode{" +
                    "code=" + code +
                    ", errorMsg='" + errorMsg + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(@NonNull Parcel parcel, int i) {
            // Code is written before errorMsg, the same order in which SubCode(Parcel) reads them.
            parcel.writeInt(this.code);
            parcel.writeString(this.errorMsg);
        }

        protected SubCode(Parcel in) {
            this.code = in.readInt();
            this.errorMsg = in.readString();
        }

        public static final Creator<SubCode> CREATOR = new Creator<SubCode>() {
            @Override
            public SubCode createFromParcel(Parcel source) {
                return new SubCode(source);
            }

            @Override
            public SubCode[] newArray(int size) {
                return new SubCode[size];
            }
        };
    }
}
