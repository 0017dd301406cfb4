/*
 * Callback for per-key upgrade status messages and a finish signal.
 */
package com.heytap.upgrade;

/**
 * 状态回调
 */
public interface StatusCallback {

    void onFinish();

    void onStatus(String upgradeKey, String msg);
}
