/*
 * Describes a scheduling failure as an integer code plus a message, and can cross process
 * boundaries as a Parcelable, as in ICloudTaskListener.onScheduleFail. Three shared constants
 * cover codes -600 to -602. The -601 and -602 messages hold a %s slot that formatError fills with
 * a module name, returning a new error so the shared constants stay unchanged.
 */
package com.heytap.cloud.scheduler.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class CloudScheduleError implements Parcelable {

    /**
     * 服务不可达
     */
    public static final CloudScheduleError ERROR_BINDER_FAILED = new CloudScheduleError(-600, "start binder service failed");

    /**
     * 启动意外异常
     */
    public static final CloudScheduleError ERROR_IPC_FAILED = new CloudScheduleError(-601, "start ipc call exception failed, %s");

    /**
     * startImpl 执行异常
     */
    public static final CloudScheduleError ERROR_START_FAILED= new CloudScheduleError(-602, "start startImpl exception failed, %s");

    private final int code;
    private final String message;

    public CloudScheduleError(int code, String message) {
        this.code = code;
        this.message = message;
    }


    /**
     * 格式化输出错误信息，将模块名称填充到{@link #getMessage()}中
     * @param scheduleError 上一次定义的调用错误
     * @param module 模块名称
     */
    public static CloudScheduleError formatError(CloudScheduleError scheduleError, String module) {
        // A null input passes straight through as null.
        if (scheduleError == null)  {
            return null;
        }

        String message = scheduleError.getMessage();
        // A null or empty message has nothing to format, so the same instance comes back.
        if (TextUtils.isEmpty(message)) {
            return scheduleError;
        }

        // Example: ERROR_IPC_FAILED with module "photo" gives "start ipc call exception failed,
        // photo"; ERROR_BINDER_FAILED has no %s, so its text is kept and the extra argument is
        // ignored.
        message = String.format(message, module);

        return new CloudScheduleError(scheduleError.getCode(), message);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Code then message; the Parcel constructor below must read them in this same order.
        dest.writeInt(this.code);
        dest.writeString(this.message);
    }

    protected CloudScheduleError(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
    }

    public static final Creator<CloudScheduleError> CREATOR = new Creator<CloudScheduleError>() {
        @Override
        public CloudScheduleError createFromParcel(Parcel in) {
            return new CloudScheduleError(in);
        }

        @Override
        public CloudScheduleError[] newArray(int size) {
            return new CloudScheduleError[size];
        }
    };
}
