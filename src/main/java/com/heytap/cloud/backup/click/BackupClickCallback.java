/*
 * Callback interface with one no-argument method per user action, plus onAllSelected, which
 * carries the new select-all state.
 */
package com.heytap.cloud.backup.click;

public interface BackupClickCallback {
    void onCancel();

    void onConfirm();

    void onAllSelected(boolean selected);

    void onDismiss();

    void onInstall();

    void onLater();

    void onRetry();

    void onView();
}
