package com.cloud.base.commonsdk.backup.restore.viewmodel

import com.heytap.cloud.backup.bean.BackupRestoreModuleBean

/** 过滤模块名为 "full_third_apps" 的模块。 */
internal val ThirdAppModuleFilter: (BackupRestoreModuleBean) -> Boolean = { module ->
    module.moduleName == "full_third_apps"
}
