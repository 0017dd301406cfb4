package com.heytap.cloud.router.service.backup;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import app.contract.AccountProvider;
import app.contract.DialogFactory;
import app.contract.DialogHost;
import app.contract.EventTracker;
import app.contract.FeatureSwitch;
import app.contract.ModuleRegistry;
import app.contract.SyncCallback;

/**
 * Aggregates the app.contract interfaces under one ARouter IProvider type, so a single provider
 * lookup yields all of them.
 */
public interface BackupProvider extends IProvider,
    ModuleRegistry,
    FeatureSwitch,
    DialogFactory,
    SyncCallback,
    DialogHost,
    AccountProvider,
    EventTracker {
  void initModule(Context context);

  /** Writes a message into the backup module's logs (the settings screen's manual log report). */
  void logMessage(String message);

  /** Whether recovery goes the new way, through the whole-phone backup (sync modules then send the recovery device for every enabled module). */
  boolean isNewRecoveryEnabled();

  /** Whether the whole-phone backup is supported here; the new recovery goes through it, so both answer alike. */
  default boolean isFullBackupSupported() {
    return isNewRecoveryEnabled();
  }

  /** Opens the backup management page, telling it where the user came from. */
  default void openBackupManage(Context context, String enterFrom) {
    cloud.fendarel.CloudRouter.getInstance().route("/backup/BackupRestoreMainActivity")
        .withString("enter_from", enterFrom)
        .navigateWith(context);
  }
}
