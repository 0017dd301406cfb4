/*
 * Serves as the backup module's routed service object: it implements BackupProvider itself and
 * forwards seven other contracts to injected delegates through Kotlin class delegation. Its own
 * methods are one-line pass-throughs to the core manager, restore guide helper, backup log and
 * full-backup support check, and it holds no state beyond the delegate references.
 */
package app.backup.provider

import android.content.Context
import api.BackupFileApiDelegate
import cloud.zenvevia.api.BackupMainApiDelegate
import cloud.zenvevia.api.BackupOptionApiDelegate
import cloud.zenvevia.api.BackupPerformanceApiDelegate
import cloud.zenvevia.api.BackupPermissionApiDelegate
import cloud.zenvevia.api.BackupRouterApiDelegate
import cloud.zenvevia.api.BackupSupportApiDelegate
import cloud.zenvevia.api.BackupUiApiDelegate
import com.alibaba.android.arouter.facade.annotation.Route
import com.cloud.base.commonsdk.backup.util.CloudBackupRestoreSupportUtils
import com.heytap.cloud.backuprestore.BackupRestoreCoreManager
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.router.service.backup.BackupProvider
import app.contract.AccountProvider
import app.contract.DialogFactory
import app.contract.DialogHost
import app.contract.EventTracker
import app.contract.FeatureSwitch
import app.contract.ModuleRegistry
import app.contract.SyncCallback
import app.context.GlobalContext
import guide.RestoreGuideHelper

/**
 * ARouter registers this class under /backup/provider. Every constructor parameter has a default,
 * so Kotlin also emits a no-argument constructor and the class can be created without arguments.
 */
@Route(path = "/backup/provider")
class BackupProviderImpl(
    private val uiApiDelegate: BackupUiApiDelegate = BackupUiApiDelegate(),
    private val mainApiDelegate: BackupMainApiDelegate = BackupMainApiDelegate(),
    private val routerApiDelegate: BackupRouterApiDelegate = BackupRouterApiDelegate(),
    private val switchApiDelegate: BackupOptionApiDelegate = BackupOptionApiDelegate(),
    private val performanceApiDelegate: BackupPerformanceApiDelegate = BackupPerformanceApiDelegate(),
    private val capabilityApiDelegate: BackupSupportApiDelegate = BackupSupportApiDelegate(),
    private val permissionApiDelegate: BackupPermissionApiDelegate = BackupPermissionApiDelegate(),
    private val fileApiDelegate: BackupFileApiDelegate = BackupFileApiDelegate(),
) : BackupProvider,
    DialogFactory by uiApiDelegate,
    SyncCallback by mainApiDelegate,
    EventTracker by routerApiDelegate,
    AccountProvider by switchApiDelegate,
    ModuleRegistry by performanceApiDelegate,
    FeatureSwitch by capabilityApiDelegate,
    DialogHost by permissionApiDelegate {
    override fun init(context: Context) {
    }

    /**
     * Forwards the caller's context to BackupRestoreCoreManager.init, the only core setup step
     * here.
     */
    override fun initModule(context: Context) {
        BackupRestoreCoreManager.init(context)
    }

    /**
     * Uses GlobalContext because this callback receives no context.
     */
    override fun handleBootFinish() {
        RestoreGuideHelper.onBootGuideFinish(GlobalContext.getContext())
    }

    /**
     * Logs at info level under the fixed tag BackupProviderImpl.
     */
    override fun logMessage(message: String) {
        BackupRestoreLog.info("BackupProviderImpl", message)
    }

    /**
     * True exactly when the full-backup support check returns true.
     */
    override fun isNewRecoveryEnabled(): Boolean = CloudBackupRestoreSupportUtils.isFullBackupSupported()
}
