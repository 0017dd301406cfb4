/*
 * Abstract base for limit condition config items, identified by conditionName.
 */
package com.cloud.base.commonsdk.backup.core.limit.repo;

import androidx.annotation.Keep;

/**
 * 限制条件配置项
 */
@Keep
public abstract class BRLimitConditionServerConfig {
    public String conditionName;

}
