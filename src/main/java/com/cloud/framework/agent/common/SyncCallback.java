/*
 * Callback that receives an integer sync result for a named module.
 */
package com.cloud.framework.agent.common;

public interface SyncCallback {
    void onSyncResult(String module, int result);
}
