/*
 * Holds the common settings the server delivers, mostly as public fields filled by Gson, as the
 * @SerializedName mapping shows. Because the class has an implicit no-arg constructor, Gson keeps
 * the field initializers, so defaults such as isReport true, minUploadCount 300 and
 * isDiskWriteSync true remain when the JSON omits those keys. The only lookup logic is
 * getFullRecoveryBatchSize. It matches the app id from CloudAppContext's cloud config plus a
 * container name against the list read from the key "fullRecoveryBatchSize". The nested classes
 * are small value holders with their own toString.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import cloud.talrolor.CloudAppContext;

import log.AldaTorLogUtil;

import java.util.List;

/**
 * 服务端下发的通用配置
 */
@Keep
public class CloudServerConfig {

    /**
     * Used as the initializer for minUploadCount, so 300 applies whenever the server omits that
     * field.
     */
    public static final int REPORT_MIN_COUNT = 300;
    public String payH5Url;
    public String albumDNS;
    public int switchRecheckSize;
    public int switchRecheckTime;
    public ClientQps clientQps;
    public ClientQps clientLogQps;
    public ClientForbidden clientForbidden;
    public boolean isReport = true;
    public int minUploadCount = REPORT_MIN_COUNT;
    private final String TAG = "CloudServerConfig";
    public int batchUploadCount;
    public Gzip gzip;
    /**
     * 拆分并发线程数
     */
    public int parallelSliceCount;
    /**
     * 最大的io长连接数
     */
    public int maxIoIdleConnections;

    /**
     * 关闭服务
     */
    public boolean shutdownSyncService = false;
    /**
     * 临时关闭服务
     */
    public boolean temporaryShutDown = false;
    /**
     * The JSON key differs from the field name, so renaming the field is safe but changing this
     * annotation breaks parsing.
     */
    @SerializedName("fullRecoveryBatchSize")
    private List<CloudFullRecoveryBatchConfig> cloudFullRecoveryBatchConfigs;
    public TokenChecker tokenChecker;
    public long stateCacheTtlMillSeconds;
    /**
     * 最大日志上传次数
     */
    public int maxLogCheckReportInOneDay = -1;
    /**
     * 是否同步地写磁盘
     */
    public boolean isDiskWriteSync = true;
    /**
     * cdn 大文件拆分策略
     */
    public CdnFileVelviVik cdnFileVelviVik;
    /**
     * ==================IO 文件上传下载======================
     */
    public String defaultIODomain = "";

    public List<String> ioDownloadDomains;
    /**
     * 是否需要check 文件md5
     */
    public boolean isCheckFileMd5 = false;


    /**
     * 根据appId获取用户各个container配置的每次查询大小
     *
     * @param container 目录名称
     * @return fullRecoveryBatchSize，未配置时为 -1
     */
    public int getFullRecoveryBatchSize(String container) {
        // -1 is the "not configured" result returned on every failure path.
        int ver = -1;
        // An empty or null container, or a missing or empty list, returns -1 with only a warning
        // logged.
        if (TextUtils.isEmpty(container) || cloudFullRecoveryBatchConfigs == null || cloudFullRecoveryBatchConfigs.isEmpty()) {
            AldaTorLogUtil.logWarn(TAG, "getFullRecoveryBatchSize empty module:" + container + ", " + cloudFullRecoveryBatchConfigs);
            return ver;
        }
        // getCloudConfig() is called twice here and again below. A missing config or app id
        // returns -1.
        if (CloudAppContext.getCloudConfig() == null || CloudAppContext.getCloudConfig().getAppId() == null) {
            AldaTorLogUtil.logError(TAG, "getCloudConfig is null or appId is null");
            return ver;
        }
        String appId = CloudAppContext.getCloudConfig().getAppId();
        // The first entry matching both app id and container decides the result. The loop breaks
        // even when that entry's size is not positive, so a later duplicate is never reached. For
        // example, entries (app "a", "notes", 0) then ("a", "notes", 50) give -1.
        for (CloudFullRecoveryBatchConfig cloudFullRecoveryBatchConfig : cloudFullRecoveryBatchConfigs) {
            if (appId.equals(cloudFullRecoveryBatchConfig.getAppId())
                    && container.equals(cloudFullRecoveryBatchConfig.getContainer())) {
                // A size of 0 or less counts as not in effect and leaves -1.
                if (cloudFullRecoveryBatchConfig.getBatchSize() > 0) {
                    ver = cloudFullRecoveryBatchConfig.getBatchSize();
                } else {
                    AldaTorLogUtil.logError(TAG, "getFullRecoveryBatchSize cloudFullRecoveryBatchConfig 0 " + cloudFullRecoveryBatchConfig);
                }
                break;
            }
        }
        // Example: app id "a", container "c" and the entry ("a", "c", 20) return 20. No matching
        // entry returns -1 without any log.
        return ver;
    }

    /**
     * stateCacheTtlMillSeconds, maxLogCheckReportInOneDay, isDiskWriteSync, cdnFileVelviVik,
     * defaultIODomain, ioDownloadDomains and isCheckFileMd5 do not appear in this output.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CloudServerConfig{");
        sb.append("payH5Url='").append(payH5Url).append('\'');
        sb.append(", albumDNS='").append(albumDNS).append('\'');
        sb.append(", switchRecheckSize=").append(switchRecheckSize);
        sb.append(", switchRecheckTime=").append(switchRecheckTime);
        sb.append(", clientQps=").append(clientQps);
        sb.append(", clientLogQps=").append(clientLogQps);
        sb.append(", clientForbidden=").append(clientForbidden);
        sb.append(", isReport=").append(isReport);
        sb.append(", minUploadCount=").append(minUploadCount);
        sb.append(", batchUploadCount=").append(batchUploadCount);
        sb.append(", gzip=").append(gzip);
        sb.append(", parallelSliceCount=").append(parallelSliceCount);
        sb.append(", maxIoIdleConnections=").append(maxIoIdleConnections);
        sb.append(", shutdownSyncService=").append(shutdownSyncService);
        sb.append(", temporaryShutDown=").append(temporaryShutDown);
        sb.append(", tokenChecker=").append(tokenChecker);
        sb.append(", fullRecoveryBatchSize=").append(cloudFullRecoveryBatchConfigs);
        sb.append('}');
        return sb.toString();
    }

    /**
     * It has no fields, so any JSON object under tokenChecker becomes an empty instance, and
     * toString prints the default Object form.
     */
    public static class TokenChecker {


    }

    /**
     * 压缩
     */
    @Keep
    public static class Gzip {
        /**
         * 是否开启
         */
        public boolean enable;
        /**
         * 压缩阈值
         */
        public long size;

        /**
         * Prints both fields, giving output such as Gzip{enable=true, size=1024}.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Gzip{");
            sb.append("enable=").append(enable);
            sb.append(", size=").append(size);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * 禁用时间
     */
    @Keep
    public static class ClientForbidden {
        public long startTime;
        public long endTime;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ClientForbidden{");
            sb.append("startTime=").append(startTime);
            sb.append(", endTime=").append(endTime);
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * QPS 限制
     */
    @Keep
    public static class ClientQps {
        /**
         * 限流的时间间隔
         */
        public long time;
        /**
         * 限流数
         */
        public int count;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("ClientQps{");
            sb.append("time=").append(time);
            sb.append(", count=").append(count);
            sb.append('}');
            return sb.toString();
        }
    }

    @Keep
    public static class CdnFileVelviVik {
        public int sliceSize;
        /**
         * CDN是否支持并发Part
         */
        public boolean supportParallel;

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("CdnFileVelviVik{");
            sb.append("sliceSize=").append(sliceSize);
            sb.append(", supportParallel=").append(supportParallel);
            sb.append('}');
            return sb.toString();
        }
    }
}
