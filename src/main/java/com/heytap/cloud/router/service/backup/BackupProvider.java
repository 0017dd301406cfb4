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

  /** After the phone has booted: applies the cloud switches that the phone's setup guide left. */
  void handleBootFinish();

  /** Writes a message into the backup module's logs (the settings screen's manual log report). */
  void logMessage(String message);

  /** Whether recovery goes the new way, through the whole-phone backup (sync modules then send the recovery device for every enabled module). */
  boolean isNewRecoveryEnabled();

  /** Whether the whole-phone backup is supported here; the new recovery goes through it, so both answer alike. */
  default boolean isFullBackupSupported() {
    return isNewRecoveryEnabled();
  }

  /** The whole-phone backup's state for other apps: 1 where it is supported here, else 0. */
  default int getFullBackupState() {
    return isFullBackupSupported() ? 1 : 0;
  }

  /** Whether the timed (automatic) backup switch is off. */
  default boolean isAutoBackupOff() {
    return !peldavan.SwitchManager.getInstance().isSwitchOpen("timing_backup_enabled");
  }

  /** Opens the backup settings, which live on the backup management page. */
  default void openBackupSetting(Context context, String enterFrom) {
    openBackupManage(context, enterFrom);
  }

  /** Opens the backup page. */
  default void openBackupPage(Context context) {
    openBackupManage(context, "");
  }

  /** Opens the backup management page, telling it where the user came from. */
  default void openBackupManage(Context context, String enterFrom) {
    cloud.fendarel.CloudRouter.getInstance().route("/backup/BackupRestoreMainActivity")
        .withString("enter_from", enterFrom)
        .navigateWith(context);
  }
}
