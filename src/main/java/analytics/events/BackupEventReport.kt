package analytics.events

import java.util.Collections

/**
 * 备份/恢复端内数据上报。
 */
object BackupEventReport {
    // 备份/恢复 上报
    // 主页
    /**
     *  云空间备份入口点击数据上报
     */
    fun cloudBackupClick(
        typeId: String,
        btnText: String,
        statusText: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "homepage",
        "event_id" to "clk_cloud_zenvevia",
        "type_id" to typeId,
        "btn_text" to btnText,
        "status_text" to statusText,
        "type" to "click",
        "event_result" to "page"
    ))

    /**
     *  云空间备份入口曝光数据上报
     */
    fun backupCardView(
        statusText: String,
        deviceNum: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "homepage",
        "event_id" to "backup_card",
        "status_text" to statusText,
        "device_num" to deviceNum,
        "type" to "view",
        "event_result" to "empty",
        "page_mode" to "native_page",
    ))

    // 管理页
    /**
     * 备份管理页入口曝光数据上报
     */
    fun manageBackupPageView(fromId: String): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "manage_cloud_zenvevia_page",
        "from_id" to fromId,
        "device_id" to "",
        "exposure_type" to "page_in",
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 备份管理页立即备份按钮点击数据上报
     */
    fun cloudBackupButtonClick(
        isCurrent: String,
        btnText: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "clk_cloud_zenvevia_btn",
        "is_current" to isCurrent,
        "btn_text" to btnText,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 管理页Loading框曝光数据上报
     */
    fun manageBackupLoadingView(
        model: String,
        isCurrent: String,
        typeId: String,
        duration: String,
        resultId: String,
        packetId: String,
        packetSize: String,
        backupTime: String,
        isBackuping: String,
        isRecord: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "manage_cloud_zenvevia_loading",
        "model" to model,
        "is_current" to isCurrent,
        "type_id" to typeId,
        "duration" to duration,
        "result_id" to resultId,
        "packet_id" to packetId,
        "packet_size" to packetSize,
        "backup_time" to backupTime,
        "is_backuping" to isBackuping,
        "is_record" to isRecord,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 备份设备列表展开入口点击数据上报
     */
    fun manageBackupDeviceClick(
        deviceId: String,
        model: String,
        isCurrent: String,
        packetSize: String,
        backupTime: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "clk_manage_cloud_zenvevia_device",
        "device_id" to deviceId,
        "model" to model,
        "is_current" to isCurrent,
        "packet_size" to packetSize,
        "backup_time" to backupTime,
        "type" to "click",
        "event_result" to "page"
    ))

    /**
     *  备份设备列表展开曝光数据上报
     */
    fun manageBackupDeviceView(
        deviceCnt: String,
        deviceList: String,
        packetSize: String,
        fromId: String,
        backupTime: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "manage_cloud_zenvevia_device",
        "device_cnt" to deviceCnt,
        "device_list" to deviceList,
        "packet_size" to packetSize,
        "from_id" to fromId,
        "backup_time" to backupTime,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     *  设备列表页面曝光数据上报
     */
    fun manageBackupDeviceListView(
        model: String,
        isCurrent: String,
        packetSize: String,
        backupTime: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "manage_cloud_zenvevia_device_list",
        "model" to model,
        "is_current" to isCurrent,
        "packet_size" to packetSize,
        "backup_time" to backupTime,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     *  设备列表页面取消备份按钮点击数据上报
     */
    fun manageBackupCancelButtonClick(
        packetId: String,
        isCurrent: String,
        btnText: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "manage_cloud_zenvevia_cancel_btn",
        "packet_id" to packetId,
        "is_current" to isCurrent,
        "btn_text" to btnText,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 管理页中备份设备点击删除按钮数据上报
     */
    fun manageBackupDeleteButtonClick(
        model: String,
        isCurrent: String,
        packetSize: String,
        resultId: String,
        packetId: String,
        isOnly: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "manage_cloud_zenvevia_del_btn",
        "model" to model,
        "is_current" to isCurrent,
        "packet_size" to packetSize,
        "result_id" to resultId,
        "packet_id" to packetId,
        "is_only" to isOnly,
        "type" to "click",
        "event_result" to "page"
    ))

    /**
     *  删除弹框曝光数据上报
     */
    fun manageBackupDeleteDialogView(
        packetId: String,
        isCurrent: String,
        isOnly: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "manage_cloud_zenvevia_del_dialog",
        "packet_id" to packetId,
        "is_current" to isCurrent,
        "is_only" to isOnly,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 删除弹框确认按钮点击数据上报
     */
    fun manageBackupDeleteClick(
        model: String,
        isCurrent: String,
        packetSize: String,
        packetId: String,
        backupTime: String,
        backupId: String,
        btnText: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "clk_manage_cloud_zenvevia_device_del",
        "model" to model,
        "is_current" to isCurrent,
        "packet_size" to packetSize,
        "packet_id" to packetId,
        "backup_time" to backupTime,
        "backup_id" to backupId,
        "btn_text" to btnText,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 备份取消弹框曝光数据上报
     */
    fun manageBackupCancelDialogView(
        packetId: String,
        isCurrent: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "manage",
        "event_id" to "manage_cloud_zenvevia_cancel_dialog",
        "packet_id" to packetId,
        "is_current" to isCurrent,
        "type" to "view",
        "event_result" to "empty"
    ))

    // 第三方APP备份
    /**
     * 第三方应用备份通道初始化数据上报
     */
    fun initBackupRequest(
        backupType: String,
        taskId: String,
        packetId: String,
        data: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "init_backup",
        "backup_type" to backupType,
        "task_id" to taskId,
        "packet_id" to packetId,
        "data" to data,
        "type" to "request",
        "event_result" to "empty"
    ))

    /**
     * 备份APP数据结果回调数据上报
     */
    fun backupAppResult(
        taskId: String,
        packetId: String,
        error: String,
        data: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_app_result",
        "task_id" to taskId,
        "packet_id" to packetId,
        "error" to error,
        "data" to data,
        "type" to "request",
        "event_result" to "empty"
    ))

    /**
     * 备份全部失败曝光数据上报
     */
    fun backupAllFailView(
        packetId: String,
        taskId: String,
        backupTime: String,
        packageSize: String,
        error: String,
        failCode: String,
        failMetaList: String,
        sucTypeId: String,
        unsucTypeId: String,
        moduleStatisticInfo: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_all_fail",
        "packet_id" to packetId,
        "task_id" to taskId,
        "backup_time" to backupTime,
        "package_size" to packageSize,
        "error" to error,
        "fail_code" to failCode,
        "fail_meta_list" to failMetaList,
        "suc_type_id" to sucTypeId,
        "unsuc_type_id" to unsucTypeId,
        "module_statistic_info" to moduleStatisticInfo,
        "errorCode" to errorCode,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 应用备份二级列表曝光数据上报
     */
    fun backupAppSecListView(): Map<String, String> =
        Collections.unmodifiableMap(hashMapOf("log_tag" to "backup", "event_id" to "backup_app_sec_list", "type" to "view", "event_result" to "empty"))

    /**
     * 第三方应用备份完成页曝光数据上报
     */
    fun backupCompleteView(
        packetId: String,
        typeId: String,
        backupTime: String,
        backupValidTime: String,
        taskId: String,
        sucTypeId: String,
        unsucTypeId: String,
        failCode: String,
        failMetaList: String,
        packageSize: String,
        realPackageSize: String,
        preModuleTime: String,
        backupModuleTime: String,
        moduleStatisticInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_complete",
        "packet_id" to packetId,
        "type_id" to typeId,
        "backup_time" to backupTime,
        "backup_valid_time" to backupValidTime,
        "task_id" to taskId,
        "suc_type_id" to sucTypeId,
        "unsuc_type_id" to unsucTypeId,
        "fail_code" to failCode,
        "fail_meta_list" to failMetaList,
        "package_size" to packageSize,
        "real_package_size" to realPackageSize,
        "pre_module_time" to preModuleTime,
        "backup_module_time" to backupModuleTime,
        "module_statistic_info" to moduleStatisticInfo,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 备份流程失败数据上报
     */
    fun backupProcessFailTrigger(
        taskId: String,
        code: String,
        subCode: String,
        subMsg: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_process_fail",
        "task_id" to taskId,
        "code" to code,
        "sub_code" to subCode,
        "sub_msg" to subMsg,
        "type" to "trigger"
    ))

    /**
     * 第三方应用备份出错继续数据上报
     */
    fun backupContinueClick(
        packetId: String,
        backupType: String,
        errorType: String,
        taskId: String,
        moduleStatisticInfo: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_continue",
        "packet_id" to packetId,
        "backup_type" to backupType,
        "error_type" to errorType,
        "task_id" to taskId,
        "module_statistic_info" to moduleStatisticInfo,
        "errorCode" to errorCode,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 备份取消数据上报
     */
    fun backupCancelClick(
        packetId: String,
        backupType: String,
        taskId: String,
        moduleStatisticInfo: String,
        cancelFrom: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_cancel",
        "packet_id" to packetId,
        "backup_type" to backupType,
        "task_id" to taskId,
        "module_statistic_info" to moduleStatisticInfo,
        "cancel_from" to cancelFrom,
        "errorCode" to errorCode,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 备份取消弹框按钮点击数据上报
     */
    fun backupCancelDialogButtonClick(
        packetId: String,
        backupType: String,
        isSuspend: String,
        errorType: String,
        taskId: String,
        clk: String,
        readyModule: String,
        backupModule: String,
        finishModule: String,
        backupTime: String,
        failCode: String,
        failMetaList: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_cancel_dialog_btn",
        "packet_id" to packetId,
        "backup_type" to backupType,
        "is_suspend" to isSuspend,
        "error_type" to errorType,
        "task_id" to taskId,
        "clk" to clk,
        "ready_module" to readyModule,
        "backup_module" to backupModule,
        "finish_module" to finishModule,
        "backup_time" to backupTime,
        "fail_code" to failCode,
        "fail_meta_list" to failMetaList,
        "type" to "click"
    ))

    /**
     * 删除手动备份副本数据上报
     */
    fun deleteManualBackupCopiesClick(status: String): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "delete_manual_backup_copies",
        "status" to status,
        "type" to "click"
    ))

    /**
     * 恢复APP数据结果回调数据上报
     */
    fun restoreAppResult(
        taskId: String,
        packetId: String,
        error: String,
        data: String,
        restoreSource: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_app_result",
        "task_id" to taskId,
        "packet_id" to packetId,
        "error" to error,
        "data" to data,
        "restore_source" to restoreSource,
        "type" to "request",
        "event_result" to "empty"
    ))

    /**
     * 应用恢复二级列表曝光数据上报
     */
    fun restoreAppSecListView(): Map<String, String> =
        Collections.unmodifiableMap(hashMapOf("log_tag" to "restore", "event_id" to "restore_app_sec_list", "type" to "view", "event_result" to "empty"))

    /**
     * 第三方应用恢复完成页曝光数据上报
     */
    fun restoreCompleteView(
        packetId: String,
        restoreTime: String,
        restoreValidTime: String,
        taskId: String,
        sucTypeId: String,
        unsucTypeId: String,
        failCode: String,
        failMetaList: String,
        packageSize: String,
        realPackageSize: String,
        preModuleTime: String,
        restoreModuleTime: String,
        moduleStatisticInfo: String,
        isOldVersion: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_complete",
        "packet_id" to packetId,
        "restore_time" to restoreTime,
        "restore_valid_time" to restoreValidTime,
        "task_id" to taskId,
        "suc_type_id" to sucTypeId,
        "unsuc_type_id" to unsucTypeId,
        "fail_code" to failCode,
        "fail_meta_list" to failMetaList,
        "package_size" to packageSize,
        "real_package_size" to realPackageSize,
        "pre_module_time" to preModuleTime,
        "restore_module_time" to restoreModuleTime,
        "module_statistic_info" to moduleStatisticInfo,
        "isOldVersion" to isOldVersion,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 恢复流程失败数据上报
     */
    fun restoreProcessFailTrigger(
        taskId: String,
        code: String,
        subCode: String,
        subMsg: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_process_fail",
        "task_id" to taskId,
        "code" to code,
        "sub_code" to subCode,
        "sub_msg" to subMsg,
        "type" to "trigger"
    ))

    /**
     * 第三方应用恢复出错继续数据上报
     */
    fun restoreContinueClick(
        packetId: String,
        errorType: String,
        taskId: String,
        moduleStatisticInfo: String,
        isOldVersion: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_continue",
        "packet_id" to packetId,
        "error_type" to errorType,
        "task_id" to taskId,
        "module_statistic_info" to moduleStatisticInfo,
        "isOldVersion" to isOldVersion,
        "errorCode" to errorCode,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 恢复取消数据上报
     */
    fun restoreCancelClick(
        packetId: String,
        taskId: String,
        moduleStatisticInfo: String,
        cancelFrom: String,
        isOldVersion: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_cancel",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_statistic_info" to moduleStatisticInfo,
        "cancel_from" to cancelFrom,
        "isOldVersion" to isOldVersion,
        "errorCode" to errorCode,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 恢复取消弹框按钮点击数据上报
     */
    fun restoreCancelDialogButtonClick(
        packetId: String,
        isSuspend: String,
        errorType: String,
        taskId: String,
        clk: String,
        phase: String,
        restoreTime: String,
        readyModule: String,
        finishModule: String,
        restoreModule: String,
        failCode: String,
        failMetaList: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_cancel_dialog_btn",
        "packet_id" to packetId,
        "is_suspend" to isSuspend,
        "error_type" to errorType,
        "task_id" to taskId,
        "clk" to clk,
        "phase" to phase,
        "restore_time" to restoreTime,
        "ready_module" to readyModule,
        "finish_module" to finishModule,
        "restore_module" to restoreModule,
        "fail_code" to failCode,
        "fail_meta_list" to failMetaList,
        "type" to "click"
    ))

    /**
     * 第三方应用备份开始页数据上报
     */
    fun backupStartView(
        packetId: String,
        backupType: String,
        taskId: String,
        typeId: String,
        moduleStatisticInfo: String,
        from: String,
        alarmInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_start",
        "packet_id" to packetId,
        "backup_type" to backupType,
        "task_id" to taskId,
        "type_id" to typeId,
        "module_statistic_info" to moduleStatisticInfo,
        "from" to from,
        "alarm_info" to alarmInfo,
        "type" to "view"
    ))

    /**
     * 第三方应用开始恢复页数据上报
     */
    fun restoreStartView(
        packetId: String,
        taskId: String,
        typeId: String,
        enterId: String,
        moduleStatisticInfo: String,
        isOldVersion: String,
        sdcardPermission: String,
        from: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_start",
        "packet_id" to packetId,
        "task_id" to taskId,
        "type_id" to typeId,
        "enter_id" to enterId,
        "module_statistic_info" to moduleStatisticInfo,
        "isOldVersion" to isOldVersion,
        "sdcard_permission" to sdcardPermission,
        "from" to from,
        "type" to "view"
    ))

    /**
     * 第三方应用恢复二次确认弹框数据上报
     */
    fun restoreConfirmView(
        status: String,
        packetId: String,
        isWxData: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_confirm",
        "status" to status,
        "packet_id" to packetId,
        "is_wx_data" to isWxData,
        "type" to "view"
    ))

    /**
     * 第三方应用恢复二次确认弹框确定按钮点击数据上报
     */
    fun restoreToastConfirmClick(
        clk: String,
        status: String,
        packetId: String,
        isSelect: String,
        isWxData: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "clk_restore_toast_confirm",
        "clk" to clk,
        "status" to status,
        "packet_id" to packetId,
        "is_select" to isSelect,
        "is_wx_data" to isWxData,
        "type" to "click"
    ))

    /**
     * 第三方应用恢复下一步点击数据上报
     */
    fun startRestoreNextClick(
        phase: String,
        restoreTime: String,
        finishModule: String,
        restoreModule: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "start_restore_next",
        "phase" to phase,
        "restore_time" to restoreTime,
        "finish_module" to finishModule,
        "restore_module" to restoreModule,
        "type" to "click",
        "event_result" to "jump_out"
    ))

    /**
     * 云空间恢复页恢复按钮点击数据上报
     */
    fun restoreButtonClick(
        openSwitch: String,
        closeSwitch: String,
        packetSize: String,
        isAlbumSync: String,
        isCurrent: String,
        isAlbumSyncOpen: String,
        model: String,
        backupTime: String,
        backupId: String,
        packetId: String,
        data: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "restore_btn",
        "open_switch" to openSwitch,
        "close_switch" to closeSwitch,
        "packet_size" to packetSize,
        "is_album_sync" to isAlbumSync,
        "is_current" to isCurrent,
        "is_album_sync_open" to isAlbumSyncOpen,
        "model" to model,
        "backup_time" to backupTime,
        "backup_id" to backupId,
        "packet_id" to packetId,
        "data" to data,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 云空间恢复页恢复按钮
     */
    fun restoreBackupButtonClick(
        openSwitch: String,
        closeSwitch: String,
        unsupSwitch: String,
        packetSize: String,
        isAlbumSync: String,
        isCurrent: String,
        isAlbumSyncOpen: String,
        model: String,
        backupTime: String,
        backupId: String,
        enterId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "restore_backup_btn",
        "open_switch" to openSwitch,
        "close_switch" to closeSwitch,
        "unsup_switch" to unsupSwitch,
        "packet_size" to packetSize,
        "is_album_sync" to isAlbumSync,
        "is_current" to isCurrent,
        "is_album_sync_open" to isAlbumSyncOpen,
        "model" to model,
        "backup_time" to backupTime,
        "backup_id" to backupId,
        "enter_id" to enterId,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 恢复执行失败数据上报
     */
    fun restoreAllFailView(
        packetId: String,
        taskId: String,
        restoreTime: String,
        error: String,
        failCode: String,
        failMetaList: String,
        sucTypeId: String,
        unsucTypeId: String,
        moduleStatisticInfo: String,
        isOldVersion: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_all_fail",
        "packet_id" to packetId,
        "task_id" to taskId,
        "restore_time" to restoreTime,
        "error" to error,
        "fail_code" to failCode,
        "fail_meta_list" to failMetaList,
        "suc_type_id" to sucTypeId,
        "unsuc_type_id" to unsucTypeId,
        "module_statistic_info" to moduleStatisticInfo,
        "isOldVersion" to isOldVersion,
        "errorCode" to errorCode,
        "type" to "view"
    ))

    /**
     * 云空间备份开关修改页面进入数据上报
     */
    fun setBackupPageView(openSwitch: String, closeSwitch: String): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "set_backup_page",
        "open_switch" to openSwitch,
        "close_switch" to closeSwitch,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 云空间修改备份数据数据上报
     */
    fun setBackupDataClick(): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "set_backup_data_click",
        "type" to "click",
        "event_result" to "page"
    ))

    /**
     * 恢复默认设置页面曝光数据上报
     */
    fun restoreSystemPrefSettingView(
        checked: String,
        unchecked: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "sys_pref_setting_restore",
        "checked" to checked,
        "unchecked" to unchecked,
        "type" to "view",
        "event_result" to "empty",
        "page_mode" to "native_page"
    ))

    /**
     * 备份默认设置页面曝光数据上报
     */
    fun backupSystemPrefSettingView(
        checked: String,
        unchecked: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "sys_pref_setting_backup",
        "checked" to checked,
        "unchecked" to unchecked,
        "type" to "view",
        "event_result" to "empty",
        "page_mode" to "native_page"
    ))

    /**
     * 模块优化了解更多点击数据上报
     */
    fun moduleLearnMoreClick(): Map<String, String> =
        Collections.unmodifiableMap(hashMapOf(
            "log_tag" to "backup",
            "event_id" to "module_opt_learn_more",
            "type" to "click",
            "event_result" to "empty"
        ))

    /**
     * 备份DB上传结果数据上报
     */
    fun thirdDataDbUploadResult(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        backupRestoreCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_base_db_upload_result",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "backup_restore_code" to backupRestoreCode
    ))

    /**
     * 扫描DB上传结果数据上报
     */
    fun thirdDataScanDbUploadResult(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        backupRestoreCode: String,
        dbFileId: String,
        source: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_scan_db_upload_result",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "backup_restore_code" to backupRestoreCode,
        "db_file_id" to dbFileId,
        "source" to source
    ))

    /**
     * 备份DB上传开始数据上报
     */
    fun thirdDataDbUploadStart(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_base_db_upload_start",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo
    ))

    /**
     * 单组数据校验结果数据上报
     */
    fun thirdDataCheckSingleGroupResult(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        packType: String,
        backupRestoreCode: String,
        detailMap: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_check_single_group_result",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "pack_type" to packType,
        "backup_restore_code" to backupRestoreCode,
        "detail_map" to detailMap
    ))

    /**
     * 数据获取开始数据上报
     */
    fun thirdDataFetchStart(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_fetch_start",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo
    ))

    /**
     * 数据获取结束数据上报
     */
    fun thirdDataFetchEnd(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        backupRestoreCode: String,
        cost: String,
        rootPathList: String,
        thirdDataTotalSize: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_fetch_end",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "backup_restore_code" to backupRestoreCode,
        "cost" to cost,
        "root_path_list" to rootPathList,
        "third_data_total_size" to thirdDataTotalSize
    ))

    /**
     * 数据准备开始数据上报
     */
    fun thirdDataPrepareDataStart(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_prepare_data_start",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo
    ))

    /**
     * 备份文件扫描结束数据上报
     */
    fun thirdDataScanFileEnd(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        backupRestoreCode: String,
        scanDirResultList: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_scan_file_end",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "backup_restore_code" to backupRestoreCode,
        "scan_dir_result_list" to scanDirResultList
    ))

    /**
     * 文件切割统计开始数据上报
     */
    fun thirdDataTalneLiaBegin(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        preFilesStatisticInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_scan_split_begin",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "pre_files_statistic_info" to preFilesStatisticInfo
    ))

    /**
     * 模块阶段结束数据上报
     */
    fun moduleTaskEnd(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        operateFrom: String,
        moduleTaskCost: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "module_task_end",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "operate_from" to operateFrom,
        "module_task_cost" to moduleTaskCost
    ))

    /**
     * 数据文件切割上报数据上报
     */
    fun thirdDataSplitEnd(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        backupRestoreCode: String,
        splitResultList: String,
        filesStatisticInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_split_end",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "backup_restore_code" to backupRestoreCode,
        "split_result_list" to splitResultList,
        "files_statistic_info" to filesStatisticInfo
    ))

    /**
     * 备份模块阶段开始上报数据上报
     */
    fun moduleTaskStart(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "module_task_start",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo
    ))

    /**
     * 第三方应用具体步骤报错数据上报
     */
    fun backupRestoreDataError(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        backupRestoreCode: String,
        errorDetail: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "backup_restore_data_error",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "backup_restore_code" to backupRestoreCode,
        "error_detail" to errorDetail
    ))

    /**
     * 备份上传开始数据上报
     */
    fun thirdDataUploadBegin(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_upload_begin",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo
    ))

    /**
     * 文件上传结果数据上报
     */
    fun thirdDataUploadEnd(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        cost: String,
        backupRestoreCode: String,
        metaFailedList: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_upload_end",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "cost" to cost,
        "backup_restore_code" to backupRestoreCode,
        "meta_failed_list" to metaFailedList
    ))

    /**
     * 文件打包开始数据上报
     */
    fun thirdDataPackBegin(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        groupCount: String,
        groupIdList: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_pack_begin",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "group_count" to groupCount,
        "group_id_list" to groupIdList
    ))

    /**
     * 文件打包结果数据上报
     */
    fun thirdDataPackEnd(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        cost: String,
        backupRestoreCode: String,
        packResultList: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "third_data_pack_end",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "cost" to cost,
        "backup_restore_code" to backupRestoreCode,
        "pack_result_list" to packResultList
    ))

    /**
     * 插件运行结果数据上报
     */
    fun brPluginResult(
        packetId: String,
        taskId: String,
        moduleTaskId: String,
        moduleInfo: String,
        resultPlugList: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "br_plugin_result",
        "packet_id" to packetId,
        "task_id" to taskId,
        "module_task_id" to moduleTaskId,
        "module_info" to moduleInfo,
        "result_plug_list" to resultPlugList
    ))

    /**
     * 取消冻结保护数据上报
     */
    fun cancelFreezeProtection(
        requestId: String,
        resultCode: String,
        isSuccess: String,
        cancelFrom: String,
        mainTaskId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "cancel_freeze_protection",
        "request_id" to requestId,
        "result_code" to resultCode,
        "is_success" to isSuccess,
        "cancel_from" to cancelFrom,
        "main_task_id" to mainTaskId
    ))

    /**
     * 申请冻结保护数据上报
     */
    fun applyFreezeProtection(
        applyFrom: String,
        reconnectCount: String,
        mainTaskId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "apply_freeze_protection",
        "apply_from" to applyFrom,
        "reconnect_count" to reconnectCount,
        "main_task_id" to mainTaskId
    ))

    /**
     * freeze retry结果数据上报
     */
    fun resultFreezeProtection(
        retryCount: String,
        requestId: String,
        resultCode: String,
        mainTaskId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "result_freeze_protection",
        "retry_count" to retryCount,
        "request_id" to requestId,
        "result_code" to resultCode,
        "main_task_id" to mainTaskId
    ))

    /**
     * 备份/恢复任务续传开始数据上报
     */
    fun resumeBackupRestoreStart(
        taskId: String,
        packetId: String,
        isBackup: String,
        isManual: String,
        from: String,
        alarmInfo: String,
        extendInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "resume_backup_restore_start",
        "task_id" to taskId,
        "packet_id" to packetId,
        "is_backup" to isBackup,
        "is_manual" to isManual,
        "from" to from,
        "alarm_info" to alarmInfo,
        "extend_info" to extendInfo
    ))

    /**
     * 结果页引导广告曝光数据上报
     */
    fun resultGuideAdView(
        taskId: String,
        packetId: String,
        trackId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "result_guide_ad",
        "task_id" to taskId,
        "packet_id" to packetId,
        "trackId" to trackId,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 结果页引导广告点击数据上报
     */
    fun resultGuideAdClick(
        taskId: String,
        packetId: String,
        trackId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "result_guide_ad_clk",
        "task_id" to taskId,
        "packet_id" to packetId,
        "trackId" to trackId,
        "type" to "click",
        "event_result" to "page"
    ))

    /**
     * ck信息校验结果数据上报
     */
    fun ckDownloadResult(
        errorCode: String,
        ckDetail: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "ck_download_result",
        "error_code" to errorCode,
        "ck_detail" to ckDetail
    ))

    /**
     * 定时任务设置数据上报
     */
    fun alarmSetTrack(alarmInfo: String): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "backup_restore_alarm_set",
        "alarm_info" to alarmInfo
    ))

    /**
     * 定时任务执行数据上报
     */
    fun alarmExecuteTrack(alarmInfo: String): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "backup_restore_alarm_execute",
        "alarm_info" to alarmInfo
    ))

    /**
     * 备份/恢复任务续传校验失败数据上报
     */
    fun resumeBackupRestoreCheckFailed(
        taskId: String,
        packetId: String,
        isBackup: String,
        isManual: String,
        from: String,
        alarmInfo: String,
        errorCode: String,
        errorMessage: String,
        subBizType: String,
        subErrorCode: String,
        subErrorMessage: String,
        extendInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "resume_backup_restore_checked_failed",
        "task_id" to taskId,
        "packet_id" to packetId,
        "is_backup" to isBackup,
        "is_manual" to isManual,
        "from" to from,
        "alarm_info" to alarmInfo,
        "error_code" to errorCode,
        "error_message" to errorMessage,
        "sub_biz_type" to subBizType,
        "sub_error_code" to subErrorCode,
        "sub_error_message" to subErrorMessage,
        "extend_info" to extendInfo
    ))

    /**
     * 数据备份快速校验大小MD5不一致数据上报
     */
    fun backupFastCheckMd5SizeMismatch(
        errorCode: String,
        fileDetail: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "backup_fast_check_md5_size_not_match",
        "error_code" to errorCode,
        "file_detail" to fileDetail
    ))

    /**
     * 定时任务取消数据上报
     */
    fun alarmCancelTrack(
        alarmInfo: String,
        cancelFrom: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "backup_restore_alarm_cancel",
        "alarm_info" to alarmInfo,
        "cancel_from" to cancelFrom
    ))

    /**
     * 备份继续数据上报
     */
    fun backupResumeClick(
        packetId: String,
        resumeType: String,
        suspendTime: String,
        errorType: String,
        taskId: String,
        network: String,
        battery: String,
        charge: String,
        temp: String,
        moduleStatisticInfo: String,
        errorCode: String,
        from: String,
        alarmInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_resume",
        "packet_id" to packetId,
        "resume_type" to resumeType,
        "suspend_time" to suspendTime,
        "error_type" to errorType,
        "task_id" to taskId,
        "network" to network,
        "battery" to battery,
        "charge" to charge,
        "temp" to temp,
        "module_statistic_info" to moduleStatisticInfo,
        "errorCode" to errorCode,
        "from" to from,
        "alarm_info" to alarmInfo,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 恢复继续数据上报
     */
    fun restoreResumeClick(
        packetId: String,
        resumeType: String,
        suspendTime: String,
        errorType: String,
        taskId: String,
        moduleStatisticInfo: String,
        sdcardPermission: String,
        errorCode: String,
        from: String,
        alarmInfo: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_resume",
        "packet_id" to packetId,
        "resume_type" to resumeType,
        "suspend_time" to suspendTime,
        "error_type" to errorType,
        "task_id" to taskId,
        "module_statistic_info" to moduleStatisticInfo,
        "sdcard_permission" to sdcardPermission,
        "errorCode" to errorCode,
        "from" to from,
        "alarm_info" to alarmInfo,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 备份中断上报数据上报
     */
    fun backupSuspendView(
        packetId: String,
        backupType: String,
        taskId: String,
        errorType: String,
        network: String,
        deepSleepDisNetType: String,
        battery: String,
        charge: String,
        temp: String,
        readyModule: String,
        backupModule: String,
        finishModule: String,
        backupTime: String,
        failCode: String,
        failMetaList: String,
        moduleStatisticInfo: String,
        suspendFrom: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_suspend",
        "packet_id" to packetId,
        "backup_type" to backupType,
        "task_id" to taskId,
        "error_type" to errorType,
        "network" to network,
        "deep_sleep_dis_net_type" to deepSleepDisNetType,
        "battery" to battery,
        "charge" to charge,
        "temp" to temp,
        "ready_module" to readyModule,
        "backup_module" to backupModule,
        "finish_module" to finishModule,
        "backup_time" to backupTime,
        "fail_code" to failCode,
        "fail_meta_list" to failMetaList,
        "module_statistic_info" to moduleStatisticInfo,
        "suspend_from" to suspendFrom,
        "errorCode" to errorCode,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 恢复中断页面上报数据上报
     */
    fun restoreSuspendClick(
        packetId: String,
        errorType: String,
        taskId: String,
        temp: String,
        charge: String,
        battery: String,
        network: String,
        deepSleepDisNetType: String,
        readyModule: String,
        restoreModule: String,
        finishModule: String,
        failCode: String,
        failMetaList: String,
        restoreTime: String,
        moduleStatisticInfo: String,
        suspendFrom: String,
        isOldVersion: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_suspend",
        "packet_id" to packetId,
        "error_type" to errorType,
        "task_id" to taskId,
        "temp" to temp,
        "charge" to charge,
        "battery" to battery,
        "network" to network,
        "deep_sleep_dis_net_type" to deepSleepDisNetType,
        "ready_module" to readyModule,
        "restore_module" to restoreModule,
        "finish_module" to finishModule,
        "fail_code" to failCode,
        "fail_meta_list" to failMetaList,
        "restore_time" to restoreTime,
        "module_statistic_info" to moduleStatisticInfo,
        "suspend_from" to suspendFrom,
        "isOldVersion" to isOldVersion,
        "errorCode" to errorCode,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 备份中断页点击取消按钮上报数据上报
     */
    fun backupSuspendCancelClick(
        packetId: String,
        backupType: String,
        errorType: String,
        taskId: String,
        moduleStatisticInfo: String,
        cancelFrom: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "backup_suspend_cancel",
        "packet_id" to packetId,
        "backup_type" to backupType,
        "error_type" to errorType,
        "task_id" to taskId,
        "module_statistic_info" to moduleStatisticInfo,
        "cancel_from" to cancelFrom,
        "errorCode" to errorCode,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 恢复中断页点击取消按钮上报数据上报
     */
    fun restoreSuspendCancelClick(
        packetId: String,
        errorType: String,
        taskId: String,
        moduleStatisticInfo: String,
        cancelFrom: String,
        isOldVersion: String,
        errorCode: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "restore",
        "event_id" to "restore_suspend_cancel",
        "packet_id" to packetId,
        "error_type" to errorType,
        "task_id" to taskId,
        "module_statistic_info" to moduleStatisticInfo,
        "cancel_from" to cancelFrom,
        "isOldVersion" to isOldVersion,
        "errorCode" to errorCode,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 开微信弹框冒泡位数据上报
     */
    fun openWechatDialogView(typeId: String, testId: String): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "pop_up",
        "event_id" to "open_wechat_dialog",
        "type_id" to typeId,
        "test_id" to testId,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 开微信弹框冒泡点击上报数据上报
     */
    fun openWechatDialogButtonClick(
        eventResult: String,
        typeId: String,
        testId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "pop_up",
        "event_id" to "open_wechat_dialog_btn",
        "event_result" to eventResult,
        "type_id" to typeId,
        "test_id" to testId,
        "type" to "click"
    ))

    /**
     * 流程失败后继续数据上报
     */
    fun processFailContinue(
        backupType: String,
        typeId: String,
        data: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup",
        "event_id" to "process_fail_continue",
        "backup_type" to backupType,
        "type_id" to typeId,
        "data" to data,
        "type" to "trigger"
    ))

    /**
     * 模块其他问题数据上报
     */
    fun moduleOthersTrack(
        errorId: String,
        data: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "backup_restore",
        "event_id" to "module_others_track",
        "error_id" to errorId,
        "data" to data
    ))

    /**
     * 恢复备份应用曝光数据上报
     */
    fun recoveryBackupAppView(
        packetId: String,
        data: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "recovery_backup_app",
        "packet_id" to packetId,
        "data" to data,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 恢复备份页面曝光数据上报
     */
    fun recoveryBackupPageView(
        openSwitch: String,
        closeSwitch: String,
        isAlbumSync: String,
        isCurrent: String,
        model: String,
        enterId: String,
        backupId: String,
        packetSize: String,
        packetId: String,
        backupTime: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "recovery_backup_page",
        "open_switch" to openSwitch,
        "close_switch" to closeSwitch,
        "is_album_sync" to isAlbumSync,
        "is_current" to isCurrent,
        "model" to model,
        "enter_id" to enterId,
        "backup_id" to backupId,
        "packet_size" to packetSize,
        "packet_id" to packetId,
        "backup_time" to backupTime,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 恢复备份页面删除点击数据上报
     */
    fun recoveryBackupPageDeleteClick(
        isCurrent: String,
        enterId: String,
        backupId: String,
        packetSize: String,
        packetId: String,
        backupTime: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "recovery_backup_page_del",
        "is_current" to isCurrent,
        "enter_id" to enterId,
        "backup_id" to backupId,
        "packet_size" to packetSize,
        "packet_id" to packetId,
        "backup_time" to backupTime,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 恢复详情设备加载曝光数据上报
     */
    fun recoveryDetailDeviceLoadingView(
        deviceCnt: String,
        deviceList: String,
        packetSize: String,
        duration: String,
        resultId: String,
        enterId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "recovery_detail_device_loading",
        "device_cnt" to deviceCnt,
        "device_list" to deviceList,
        "packet_size" to packetSize,
        "duration" to duration,
        "result_id" to resultId,
        "enter_id" to enterId,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 引导恢复设备点击数据上报
     */
    fun guideRecoveryDeviceClick(btnId: String): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "guid_recovery_device",
        "btn_id" to btnId,
        "type" to "click",
        "event_result" to "empty"
    ))

    // 规则更新弹框
    /**
     * 规则更新弹框曝光数据上报
     */
    fun ruleUpdatesDialogView(
        backupRuleNum: String,
        showScene: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "rule_updates_dialog",
        "backup_rule_num" to backupRuleNum,
        "show_scene" to showScene,
        "type" to "view",
        "event_result" to "empty",
        "page_mode" to "native_dialog"
    ))

    /**
     * 规则更新弹框点击数据上报
     */
    fun ruleUpdatesDialogButtonClick(
        backupRuleNum: String,
        showScene: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "rule_updates_dialog_btn",
        "backup_rule_num" to backupRuleNum,
        "show_scene" to showScene,
        "type" to "click",
        "event_result" to "page",
        "page_mode" to "native_dialog"
    ))

    /**
     * 备份按钮点击数据上报
     */
    fun backupClick(
        status: String,
        typeId: String,
        btnText: String,
        errorType: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "clk_backup",
        "backup_id" to "0",
        "status" to status,
        "type_id" to typeId,
        "btn_text" to btnText,
        "error_type" to errorType,
        "type" to "click",
        "event_result" to "page"
    ))

    /**
     * 备份详情曝光数据上报
     */
    fun backupDetailView(
        backupStatus: String,
        typeId: String,
        status: String,
        errorType: String,
        isRestore: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "backup_detail",
        "backup_status" to backupStatus,
        "type_id" to typeId,
        "status" to status,
        "error_type" to errorType,
        "is_restore" to isRestore,
        "type" to "view",
        "event_result" to "empty"
    ))

    // 执行中按钮点击数据上报
    fun backupDetailButtonClick(
        typeId: String,
        status: String,
        errorType: String,
        isRestore: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "detail_btn",
        "backup_id" to "0",
        "type_id" to typeId,
        "status" to status,
        "error_type" to errorType,
        "is_restore" to isRestore,
        "type" to "click",
        "event_result" to "page"
    ))

    /**
     * 错误页按钮点击数据上报
     */
    fun errorButtonClick(
        typeId: String,
        errorType: String,
        btnText: String,
        pageFrom: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "error_btn",
        "type_id" to typeId,
        "error_type" to errorType,
        "btn_text" to btnText,
        "page_from" to pageFrom,
        "type" to "click",
        "event_result" to "page"
    ))

    // 备份策略弹框
    /**
     * 备份策略弹框曝光数据上报
     */
    fun strategyDialogView(
        typeId: String,
        condition: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "strategy_dialog",
        "type_id" to typeId,
        "condition" to condition,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 备份策略弹框点击数据上报
     */
    fun strategyDialogButtonClick(
        typeId: String,
        condition: String,
        btnId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "strategy_dialog_btn",
        "type_id" to typeId,
        "condition" to condition,
        "btn_id" to btnId,
        "type" to "click",
        "event_result" to "page"
    ))

    // 网络使用弹框
    /**
     * 网络使用弹框曝光数据上报
     */
    fun networkDialogView(
        typeId: String,
        backupType: String,
        status: String,
        taskId: String,
        packetId: String,
        isExpect: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "network_dialog",
        "type_id" to typeId,
        "backup_type" to backupType,
        "status" to status,
        "task_id" to taskId,
        "packet_id" to packetId,
        "is_expect" to isExpect,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 网络使用弹框点击数据上报
     */
    fun networkDialogButtonClick(
        typeId: String,
        backupType: String,
        status: String,
        taskId: String,
        packetId: String,
        btnText: String,
        networkType: String,
        startTime: String,
        appFlow: String,
        isExpect: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "network_dialog_btn",
        "type_id" to typeId,
        "backup_type" to backupType,
        "status" to status,
        "task_id" to taskId,
        "packet_id" to packetId,
        "btn_text" to btnText,
        "network_type" to networkType,
        "start_time" to startTime,
        "app_flow" to appFlow,
        "is_expect" to isExpect,
        "type" to "click",
        "event_result" to "empty"
    ))

    /**
     * 网络使用结束数据上报
     */
    fun networkUseEnd(
        typeId: String,
        backupType: String,
        endTime: String,
        appFlow: String,
        code: String,
        from: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "network_use_end",
        "type_id" to typeId,
        "backup_type" to backupType,
        "end_time" to endTime,
        "app_flow" to appFlow,
        "code" to code,
        "from" to from,
        "type" to "request",
        "event_result" to "empty"
    ))

    // 其他
    /**
     * 需要重新登录弹框
     */
    fun tokenOutLoginView(typeId: String): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "token_out_login",
        "type_id" to typeId,
        "type" to "view",
        "event_result" to "empty"
    ))

    /**
     * 重新登录结果数据上报
     */
    fun tokenOutLoginResult(
        typeId: String,
        resultId: String
    ): Map<String, String> = Collections.unmodifiableMap(hashMapOf(
        "log_tag" to "cloud_zenvevia",
        "event_id" to "token_out_login_result",
        "type_id" to typeId,
        "result_id" to resultId,
        "type" to "request",
        "event_result" to "empty"
    ))
}
