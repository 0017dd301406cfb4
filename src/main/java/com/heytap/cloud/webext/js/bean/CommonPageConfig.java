/*
 * Plain bean with one page setting, whether browser back is enabled; it stays false until
 * setEnableBrowserBack is called, and toString prints it for logging.
 */
package com.heytap.cloud.webext.js.bean;

import androidx.annotation.Keep;

/**
 * 页面配置
 */
@Keep
public class CommonPageConfig {
    private boolean enableBrowserBack;

    public boolean isEnableBrowserBack() {
        return enableBrowserBack;
    }

    public void setEnableBrowserBack(boolean enableBrowserBack) {
        this.enableBrowserBack = enableBrowserBack;
    }

    @Override
    public String toString() {
        return "CommonPageConfig{" +
                "enableBrowserBack=" + enableBrowserBack +
                '}';
    }
}
