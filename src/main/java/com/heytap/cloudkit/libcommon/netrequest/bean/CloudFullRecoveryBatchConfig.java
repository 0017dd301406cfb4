/*
 * One server-delivered entry pairing an app id and a container with a batch size, kept from
 * shrinking by @Keep. It is package-private, exposes only getters and is read by
 * CloudServerConfig.getFullRecoveryBatchSize, which matches on the app id and container.
 */
package com.heytap.cloudkit.libcommon.netrequest.bean;

import androidx.annotation.Keep;

/**
 * 服务端下发的批量大小配置
 */
@Keep
class CloudFullRecoveryBatchConfig {
    /**
     * app id
     */
    private String appId;
    /**
     * container 名称
     */
    private String container;
    /**
     * 为 0 的话是不生效
     */
    private int batchSize;

    public String getAppId() {
        return appId;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public String getContainer() {
        return container;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CloudFullRecoveryBatchConfig{");
        sb.append("appId='").append(appId).append('\'');
        sb.append(", container='").append(container).append('\'');
        // The int batch size is printed in quotes, like the string fields.
        sb.append(", batchSize='").append(batchSize).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
