/*
 * Turns a numeric UI style into a preference view. It looks the number up in
 * BackupRestoreOptUiStyle and creates the mapped class by reflection through its one-argument
 * Context constructor. A style with no match falls back to the normal preference.
 */
package com.heytap.cloud.backuprestore.bswitch

import android.content.Context
import com.heytap.cloud.backup.preference.BackupRestoreOptNormalPreference
import com.heytap.cloud.backup.preference.BackupRestoreOptPreference
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.ReflectUtils

/**
 * 备份恢复Opt首选项工厂
 */
object BackupRestoreOptPreferenceFactory {

    private const val TAG = "BackupRestoreOptPreferenceFactory"

    /**
     * 创建对应Ui风格的首选项
     * @param style 枚举对应的style
     * @param context 上下文
     */
    fun createPreference(style: Int, context: Context): BackupRestoreOptPreference {
        BackupRestoreLog.d(TAG, style.toString())
        // Style numbers are distinct, so at most one entry matches. For example, 2 creates a
        // BackupRestoreOptSwitchPreference, while 9 matches nothing and reaches the fallback.
        BackupRestoreOptUiStyle.values().forEach { uiStyle ->
            if (uiStyle.style == style) {
                val clazzName = uiStyle.clazz.qualifiedName
                val paramTypes = arrayOf<Class<*>>(Context::class.java)
                val args = arrayOf(context)
                BackupRestoreLog.d(TAG, "$style, clazzName=$clazzName")
                // The cast depends on ReflectUtils returning an instance of the mapped class. So
                // every class in the enum needs a public constructor that takes only a Context.
                return ReflectUtils.newInstance(
                    clazzName,
                    paramTypes,
                    args
                ) as BackupRestoreOptPreference
            }
        }
        return BackupRestoreOptNormalPreference(context)
    }

}
