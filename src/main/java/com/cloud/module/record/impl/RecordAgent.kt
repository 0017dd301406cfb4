/*
 * Runs the record module's sync agent on top of BaseGalleryAgent. It answers URL lookups from
 * extras and forwards lifecycle events to a service connector as numbered messages. When a backup
 * or recovery ends, it asks IOTransferManager whether unfinished transfers remain and either
 * passes the transfer type to its listener or drops the module. onInit must run first, because it
 * creates that listener. Switch, power-save and logout changes share one ReentrantLock, and
 * disabling tears down transfers, scheduling and stored anchors.
 */
package com.cloud.module.record.impl

import android.os.Bundle
import account.model.CloudAccountEntity
import androidx.annotation.RequiresApi
import app.context.GlobalContext
import utils.CloudLog
import app.result.convert.ResultConverter
import app.result.convert.StatusManager
import backuprestore.transfer.TransferResultListener
import com.cloud.framework.agent.common.AgentManager
import com.cloud.framework.agent.common.FrequencyIntercept
import com.cloud.framework.agent.common.agent.BaseGalleryAgent
import com.cloud.framework.agent.common.agent.GalleryFileSyncHandler
import com.cloud.framework.agent.common.data.InterceptResult
import com.cloud.framework.agent.common.data.StoreKeys
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.StopActionType
import com.cloud.framework.io.impl.IOTransferManager
import com.cloud.framework.schedule.impl.TaskSchedule
import com.cloud.module.util.SpaceIdStore
import com.heytap.cloud.sdk.account.Account
import com.heytap.cloud.storage.datastore.DatastoreHelper
import ipc.callbacks.Interceptor2 as Interceptor
import ipc.callbacks.TransferListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.runBlocking

public class RecordAgent : BaseGalleryAgent() {

  /**
   * Set only in onInit. Reading it earlier throws UninitializedPropertyAccessException, so
   * handleBackupState and handleRecoveryState depend on onInit having run.
   */
  public lateinit var mDefaultAgentFileTransHelperImpl: TransferListener

  private var tag: String = "RecordAgent"

  /**
   * Serializes onPowerSaveModeChanged, clearData and setEnabled. Because the lock is reentrant,
   * clearData can call setEnabled while already holding it.
   */
  private var lock: ReentrantLock = ReentrantLock()

  private var switchOpen: Boolean = true

  private var moduleKey: String = "record"

  // Registers a listener for the given transfer type and waits up to two seconds for its answer.
  private fun awaitTransferResult(type: IOTransferType): Boolean {
    val latch: CountDownLatch = CountDownLatch(1)
    var result: Boolean = false
    IOTransferManager.queryUnFinishTask(this.getModule(), type,
        object : TransferResultListener {
          override fun onResult(success: Boolean) {
            result = success
            latch.countDown()
          }
        })
    // The await result is ignored. If no answer arrives within two seconds, result stays false,
    // and callers take the same branch as for a false answer.
    latch.await(2L, TimeUnit.SECONDS)
    return result
  }

  @RequiresApi(12)
  public override fun resolveModuleKey(type: String): String {
    // Each branch first matches the hash code and then confirms the string with equals. An unknown
    // key, or one whose hash merely collides, falls through to the empty string.
    when (type.hashCode()) {
      -620766526 -> {
        if (type.equals("key_sync_recovery_hase_new_url")) {
          // A value stored in extras under the same key overrides the built-in relative path. For
          // example, with no extra for key_sync_backup_url the call returns "record/v2/backup".
          return this.extras.getString("key_sync_recovery_hase_new_url", "record/v2/has-new")
        }
      }
      -137614410 -> {
        if (type.equals("key_sync_backup_url")) {
          return this.extras.getString("key_sync_backup_url", "record/v2/backup")
        }
      }
      -1748528375 -> {
        if (type.equals("key_sync_recovery_url")) {
          return this.extras.getString("key_sync_recovery_url", "record/v2/recovery")
        }
      }
    }
    return ""
  }

  @Synchronized
  public override fun handleBackupState(notifyState: Boolean, updateSpace: Boolean) {
    CloudLog.debug(this.getTag(), "onBackupEnd")
    if (notifyState) {
      this.serviceConnector.sendSyncMessage(5, Bundle())
    }

    if (updateSpace) {
      SpaceIdStore.setSpaceId(GlobalContext.getContext(), this.getModule(), "SPACE", "")
    }

    // Because of short-circuit evaluation, the transfer query runs only when sync is not paused. A
    // false answer or a timeout hands MSG_UPLOAD to the listener, while a true answer removes the
    // module from IOTransferManager.
    if (!this.isSyncPaused && !this.awaitTransferResult(IOTransferType.MSG_UPLOAD)) {
      this.mDefaultAgentFileTransHelperImpl.onTransferTypeChanged(IOTransferType.MSG_UPLOAD)
    } else if (this.isSyncPaused) {
      CloudLog.debug(this.getTag(), "onBackupEnd uploading is true, wait IO return")
    } else {
      CloudLog.debug(this.getTag(), "onBackupEnd reStart")
      IOTransferManager.removeModule(this.getModule())
    }
  }

  public override fun handleRecoveryState(notifyState: Boolean, updateSpace: Boolean) {
    CloudLog.debug(this.getTag(), "onRecoveryEnd")
    if (notifyState) {
      this.serviceConnector.sendSyncMessage(8, Bundle())
    }

    // Same three-way decision as handleBackupState, but it checks isSyncStopped and queries
    // MSG_DOWNLOAD.
    if (!this.isSyncStopped && !this.awaitTransferResult(IOTransferType.MSG_DOWNLOAD)) {
      this.mDefaultAgentFileTransHelperImpl.onTransferTypeChanged(IOTransferType.MSG_DOWNLOAD)
    } else if (this.isSyncStopped) {
      CloudLog.debug(this.getTag(), "onRecoveryEnd downloading is true, wait IO return")
    } else {
      CloudLog.debug(this.getTag(), "onRecoveryEnd reStart")
      IOTransferManager.removeModule(this.getModule())
    }
  }

  protected override fun runRecovery(): InterceptResult {
    // Message 6 is sent before the base class runs recovery.
    this.serviceConnector.sendSyncMessage(6, Bundle())
    return super.runRecovery()
  }

  public override fun createBackupInterceptors(): ArrayList<Interceptor> {
    // Each call returns a new empty list, so backup adds no interceptors of its own; the same
    // holds for recovery below.
    return ArrayList<Interceptor>()
  }

  protected override fun onSyncFinished(result: InterceptResult) {
    super.onSyncFinished(result)
    // Only failures are recorded. The raw code is first converted through ResultConverter,
    // together with the current request.
    if (!result.isSuccess()) {
      StatusManager.setSyncResultCode(GlobalContext.getContext(), this.getModuleName(),
          ResultConverter.convertResult(this.getModuleName(), this.request, result.code))
    }
  }

  public override fun onInit() {
    CloudLog.warn(this.getTag(), "initRegister")
    this.mDefaultAgentFileTransHelperImpl = GalleryFileSyncHandler(this)
    // Called right after the handler is created, before any transfer has run through it.
    this.mDefaultAgentFileTransHelperImpl.onTransferDone()
  }

  public override fun getModuleName(): String {
    return this.moduleKey
  }

  public override fun createRecoveryInterceptors(): ArrayList<Interceptor> {
    return ArrayList<Interceptor>()
  }

  public override fun onPowerSaveModeChanged(powerSave: Boolean, changed: Boolean) {
    this.bindIfNeeded()
    this.lock.lock()
    try {
      super.onPowerSaveModeChanged(powerSave, changed)
      // Only leaving power save triggers sync. FrequencyIntercept gates two scheduleSync calls
      // under the key "powersaveMode", and the calls differ only in their second argument and in
      // 0L versus 200L.
      if (!powerSave) {
        CloudLog.warn("HandleTaskSync", this.getTag() + " : onPowerSaveMode resume meta " + this.getModuleName())
        FrequencyIntercept.intercept(this.getModule(), "powersaveMode", 5) {
          TaskSchedule.getInstance().scheduleSync(getModule(), 1, 65536, 1, 0L, "7")
          TaskSchedule.getInstance().scheduleSync(getModule(), 0, 65536, 1, 200L, "7")
        }
      }
    } finally {
      this.lock.unlock()
    }

  }

  public override fun clearData(accountEntity: CloudAccountEntity) {
    this.bindIfNeeded()
    this.lock.lock()
    CloudLog.warn(this.getTag(), "isLogin " + accountEntity.isLogin + " delete " + accountEntity.isCheckDeleteData)

    try {
      // Nothing happens while the account is still logged in. On logout, the module is disabled
      // first, then message 10 carries the account and the need_delete_data flag.
      if (!accountEntity.isLogin) {
        this.setEnabled(false)
        val bundle: Bundle = Bundle()
        val account: Account = Account(accountEntity.userName, "heytap", accountEntity.token)
        bundle.putBoolean("need_delete_data", accountEntity.isCheckDeleteData)
        bundle.putParcelable("ht_account", account)
        this.serviceConnector.sendMessage(10, bundle)
      }
    } finally {
      this.lock.unlock()
    }

  }

  public override fun getTag(): String {
    return this.tag
  }

  public override fun getPriority(): Int {
    this.bindIfNeeded()
    // A null reply from the service yields priority 0.
    val bundle: Bundle? = this.serviceConnector.sendSyncMessage(30, Bundle())
    return bundle?.getInt("key_int") ?: 0
  }

  public fun getLogTag(): String {
    return this.getTag()
  }

  public override fun setEnabled(enabled: Boolean) {
    this.bindIfNeeded()
    this.lock.lock()
    try {
      CloudLog.warn("HandleTaskSync", this.getTag() + " :onSwitchOpen " + enabled)
      // The service is told before switchOpen changes. TaskSchedule receives the new state at the
      // end, whether enabling or disabling.
      this.sendBooleanToService(enabled)
      this.switchOpen = enabled
      if (!enabled) {
        // Disabling runs in this order: reset, stop transfers manually, and report
        // errorLimitServiceSwitch only if a sync is active. It then detaches from device status
        // and AgentManager and clears the stored anchor state.
        this.reset()
        IOTransferManager.stopTransfer(this.getModule(), StopActionType.MANUAL)
        if (this.isActive()) {
          this.onSyncFinished(InterceptResult(InterceptResult.errorLimitServiceSwitch))
        }

        this.deviceStatus.removeListener(this)
        AgentManager.removeAgent(this.getModule())
        // Reset the stored sync anchor and the recovery-done flag of this module.
        runBlocking {
          // runBlocking makes both writes finish before setModuleState runs and the lock is
          // released.
          DatastoreHelper.putLong(StoreKeys.anchorStoreName, getModule() + StoreKeys.anchorKey, -1L)
          DatastoreHelper.putBoolean(StoreKeys.anchorStoreName, getModule() + StoreKeys.recoveryDoneKey, false)
        }
      }

      TaskSchedule.getInstance().setModuleState(this.getModule(), enabled, false)
    } finally {
      this.lock.unlock()
    }

  }

  public override fun getModule(): String {
    return "record"
  }
}
