package app.backup.ui

/**
 * Local look of one backup option: title, icon and description resources (-1 where there is
 * none) and the style of its row on the option and restore-selection pages.
 */
class BackupOptUiEntity(
    val titleResId: Int,
    val iconResId: Int,
    val backupOptDescResId: Int,
    val cloudManageDescResId: Int,
    val recoveryDescResId: Int,
    val optStyle: Int,
    val optBackupStyle: Int,
    val optCloudManagerStyle: Int,
    val optRecoverySelectStyle: Int,
    val optRecoveryStyle: Int,
    val isShowModuleItemCount: Boolean
)
