/*
 * Carries everything needed to start one task for a module: the module name, the task
 * implementation class as a name string, a thread pool configuration and a Bundle of task
 * arguments. It is immutable once built and travels across processes as a Parcelable, for example
 * back to the listener in ICloudTaskListener.onScheduleFail.
 */
package com.heytap.cloud.scheduler.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CloudStartTaskParam implements Parcelable {
    private final String module;

    private final String taskImplClassName;

    private final CloudTaskThreadPoolConfig threadPoolConfig;

    private final Bundle taskParam;

    public CloudStartTaskParam(String module, String taskImplClassName, CloudTaskThreadPoolConfig threadPoolConfig, Bundle taskParam) {
        this.module = module;
        this.taskImplClassName = taskImplClassName;
        this.threadPoolConfig = threadPoolConfig;
        this.taskParam = taskParam;
    }

    public CloudTaskThreadPoolConfig getThreadPoolConfig() {
        return threadPoolConfig;
    }

    public String getModule() {
        return module;
    }

    public String getTaskImplClassName() {
        return taskImplClassName;
    }

    public Bundle getTaskParam() {
        return taskParam;
    }

    @Override
    public String toString() {
        return "CloudStartTaskParam{" +
                "module='" + module + '\'' +
                ", taskImplClassName='" + taskImplClassName + '\'' +
                ", cloudTaskThreadPoolConfig=" + threadPoolConfig +
                ", taskParam=" + taskParam +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order and the Parcel constructor reads them back in
        // the same order; reordering one side alone corrupts every later field.
        dest.writeString(this.module);
        dest.writeString(this.taskImplClassName);
        // writeParcelable records the config's class name ahead of its fields, and writes a null
        // marker when the config is null.
        dest.writeParcelable(this.threadPoolConfig, flags);
        dest.writeBundle(this.taskParam);
    }

    protected CloudStartTaskParam(Parcel in) {
        this.module = in.readString();
        this.taskImplClassName = in.readString();
        // The config's class loader lets readParcelable resolve the class name written during
        // serialization and find its CREATOR.
        this.threadPoolConfig = in.readParcelable(CloudTaskThreadPoolConfig.class.getClassLoader());
        this.taskParam = in.readBundle();
    }

    public static final Creator<CloudStartTaskParam> CREATOR = new Creator<CloudStartTaskParam>() {
        @Override
        public CloudStartTaskParam createFromParcel(Parcel source) {
            return new CloudStartTaskParam(source);
        }

        @Override
        public CloudStartTaskParam[] newArray(int size) {
            return new CloudStartTaskParam[size];
        }
    };
}
