package app.backup.ui

/**
 * The resource ids are var and may change after construction; the styles are val.
 */
data class BackupOptUiLocalEntity(
	var titleResId: Int,
	var iconResId: Int,
	var backupOptDescResId: Int,//备份操作描述字符资源id
	var recoveryDescResId: Int,//恢复操作描述字符资源id
	var cloudManageDescResId: Int,//云端管理操作描述字符资源id
	val optStyle: Int,//操作样式
	val optBackupStyle: Int,//备份样式
	val optCloudManagerStyle: Int,//云端管理样式
	val optRecoverySelectStyle: Int,//恢复选择样式
	val optRecoveryStyle: Int,//恢复样式
	val showModuleItemCount: Boolean // 是否显示模块数量
)
