/*
 * Network limit condition that carries only its name from BRLimitConditionServerConfig; its one
 * constructor requires that name, and toString prints it.
 */
package com.cloud.base.commonsdk.backup.core.limit.net;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.core.limit.repo.BRLimitConditionServerConfig;

/**
 * 网络限制配置
 */
@Keep
public class BRNetLimitServerConfig extends BRLimitConditionServerConfig {

    public BRNetLimitServerConfig(String conditionName) {
        this.conditionName = conditionName;
    }

    @Override
    public String toString() {
        return "BRNetLimitServerConfig{" + "conditionName='" + conditionName + '\'' + '}';
    }

}
