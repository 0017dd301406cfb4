/*
 * Full-screen limit settings for the start phase and the running phase, with the condition name
 * inherited from BRLimitConditionServerConfig.
 */
package com.cloud.base.commonsdk.backup.core.limit.fullscreen;

import androidx.annotation.Keep;

import com.cloud.base.commonsdk.backup.core.limit.repo.BRLimitConditionServerConfig;

/**
 * 服务配置：全屏限制配置
 */
@Keep
public class BRFullScreenLimitServerConfig extends BRLimitConditionServerConfig {

    /**
     * Both checks default to true, so an instance from the no-arg constructor checks full screen
     * in both phases.
     */
    public boolean startCheckFullScreen = true;

    public boolean runCheckFullScreen = true;

    public BRFullScreenLimitServerConfig() {
    }

    /**
     * Overrides both true defaults with the given flags.
     */
    public BRFullScreenLimitServerConfig(String conditionName, boolean startCheckFullScreen, boolean runCheckFullScreen) {
        this.conditionName = conditionName;
        this.startCheckFullScreen = startCheckFullScreen;
        this.runCheckFullScreen = runCheckFullScreen;
    }

    @Override
    public String toString() {
        return "BRFullScreenLimitServerConfig{" + "startCheckFullScreen=" + startCheckFullScreen + ", runCheckFullScreen=" + runCheckFullScreen + ", conditionName='" + conditionName + '\'' + '}';
    }

}
