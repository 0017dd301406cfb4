/*
 * Holds one page setting, whether browser-style back navigation is enabled, as a kept bean with a
 * getter, a setter and a toString for logging.
 */
package com.heytap.cloud.webcore.jsapi.bean;

import androidx.annotation.Keep;

/**
 * 页面配置信息
 */
@Keep
public class CommonPageConfig {

    /**
     * 是否开启浏览器返回
     */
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
