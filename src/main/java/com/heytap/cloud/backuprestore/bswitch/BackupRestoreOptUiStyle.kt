/*
 * Maps each integer UI style to the preference class that renders it. The factory compares an
 * incoming int with style and creates clazz reflectively.
 */
package com.heytap.cloud.backuprestore.bswitch

import com.heytap.cloud.backup.preference.BackupRestoreOptCheckBoxPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptJumpPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptNormalPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptSwitchPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptTipsPreference
import kotlin.reflect.KClass

/**
 * 备份恢复Opt的Ui风格
 *
 * [style]枚举值本身
 * [clazz]枚举值对应的首选项类型
 */
enum class BackupRestoreOptUiStyle(val style: Int, val clazz: KClass<out BackupRestoreOptPreference>) {

    /**
     * 正常的纯文字风格
     */
    STYLE_NORMAL(0, BackupRestoreOptNormalPreference::class),

    /**
     * 正常的纯文字风格，支持额外的提示
     */
    STYLE_TIPS(1, BackupRestoreOptTipsPreference::class),

    /**
     * 带switch 开关的风格
     */
    STYLE_SWITCH(2, BackupRestoreOptSwitchPreference::class),

    /**
     * 点击后正在动态操作的风格
     */
    STYLE_ING(3, BackupRestoreOptNormalPreference::class),

    /**
     * 带跳转功能的首选项风格
     */
    STYLE_JUMP(4, BackupRestoreOptJumpPreference::class),

    /**
     * 带跳转功能的恢复首选项风格
     */
    STYLE_JUMP_RECOVERY(5, BackupRestoreOptJumpPreference::class),
    /**
     * Style values must stay unique because the factory returns on the first match. Several styles
     * share a class: STYLE_ING reuses the normal preference, and both jump styles use the jump
     * preference, so the class alone does not identify a style.
     */
    STYLE_CHECK_BOX(6, BackupRestoreOptCheckBoxPreference::class)
}
