/*
 * Holds the settings for a task's thread pool: how many tasks run in parallel, a thread name
 * prefix, a keep-alive time, a core thread count and a timeout flag. It is immutable, travels
 * inside CloudStartTaskParam as a Parcelable, and the short constructor fills the last two
 * settings with 2 and false.
 */
package com.heytap.cloud.scheduler.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudTaskThreadPoolConfig implements Parcelable {
    /**
     * 自定义的线程池配置相关参数
     */
    private final int parallelThreadNum;

    /**
     * 线程前缀名称
     */
    private final String preThreadName;

    /**
     * 存活时间
     */
    private final long keepAliveTime;

    /**
     * Core thread count; 2 unless the five-argument constructor sets it.
     */
    private final int coreThreadNum;

    /**
     * Timeout flag; false unless the five-argument constructor sets it.
     */
    private final boolean allowTimeout;

    /**
     * 线程池参数，核心线程数默认为 2，不允许超时。
     *
     * @param parallelThreadNum 并行线程数
     * @param preThreadName     线程名称前缀
     * @param keepAliveTime     存活时间
     */
    public CloudTaskThreadPoolConfig(int parallelThreadNum, String preThreadName, long keepAliveTime) {
        // Example: new CloudTaskThreadPoolConfig(4, "sync", 30) builds the same values as (4,
        // "sync", 30, 2, false).
        this(parallelThreadNum, preThreadName, keepAliveTime, 2, false);
    }

    public CloudTaskThreadPoolConfig(int parallelThreadNum, String preThreadName, long keepAliveTime, int coreThreadNum, boolean allowTimeout) {
        this.parallelThreadNum = parallelThreadNum;
        this.preThreadName = preThreadName;
        this.keepAliveTime = keepAliveTime;
        this.coreThreadNum = coreThreadNum;
        this.allowTimeout = allowTimeout;
    }

    public int getCoreThreadNum() {
        return coreThreadNum;
    }

    public long getKeepAliveTime() {
        return keepAliveTime;
    }

    public int getParallelThreadNum() {
        return parallelThreadNum;
    }

    public String getPreThreadName() {
        return preThreadName;
    }

    public boolean isAllowTimeout() {
        return allowTimeout;
    }

    @Override
    public String toString() {
        // Only the first three settings are printed; the core thread count and the timeout flag do
        // not appear.
        return "CloudTaskThreadPoolConfig{" +
                "parallelThreadNum=" + parallelThreadNum +
                ", preThreadName='" + preThreadName + '\'' +
                ", keepAliveTime=" + keepAliveTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.parallelThreadNum);
        dest.writeString(this.preThreadName);
        dest.writeLong(this.keepAliveTime);
        dest.writeInt(this.coreThreadNum);
        // The flag goes out as byte 1 or 0; the Parcel constructor reads any nonzero byte as true.
        dest.writeByte(this.allowTimeout ? (byte) 1 : (byte) 0);
    }

    protected CloudTaskThreadPoolConfig(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: int, string, long, int, byte.
        this.parallelThreadNum = in.readInt();
        this.preThreadName = in.readString();
        this.keepAliveTime = in.readLong();
        this.coreThreadNum = in.readInt();
        this.allowTimeout = in.readByte() != 0;
    }

    public static final Creator<CloudTaskThreadPoolConfig> CREATOR = new Creator<CloudTaskThreadPoolConfig>() {
        @Override
        public CloudTaskThreadPoolConfig createFromParcel(Parcel source) {
            return new CloudTaskThreadPoolConfig(source);
        }

        @Override
        public CloudTaskThreadPoolConfig[] newArray(int size) {
            return new CloudTaskThreadPoolConfig[size];
        }
    };
}
