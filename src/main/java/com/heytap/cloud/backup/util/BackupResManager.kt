/*
 * Supplies display resources for backup and restore items: a fixed table of UI entities keyed by
 * switch key, localized names for module ids, formatted size and count summaries, and icon, string
 * and color helpers. The table is built once when the object is first touched and is then only
 * read through getEntity. Most helpers resolve strings through GlobalContext, while the summary
 * builders take a caller's Context and use SpanTextHelper.joinWithIcon to join a count and a size.
 * Module-name lookups feed joinModuleNames, which builds one combined tip sentence.
 */
package com.heytap.cloud.backup.util

import com.heytap.cloud.R

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import app.context.GlobalContext
import app.backup.ui.BackupOptUiEntity
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreOptUiStyle
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.commonbase.utils.DisplayUtils
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.server.config.module.backup.bean.category.ModuleObj
import com.heytap.cloud.ui.utils.ResourceUtils
import com.heytap.cloud.ui.utils.SpanTextHelper
import app.device.DeviceFeatureUtils
import utils.CloudLog
import app.backup.thirdapp.ThirdAppBeanDataOpt

/**
 * 备份还原资源管理类，用于获取备份项的资源信息。
 */
object BackupResManager {

    /**
     * Filled only by initEntities from the init block; it is declared above init so it already
     * exists when initEntities runs, because object initializers execute in source order.
     */
    private val entityMap: MutableMap<String, BackupOptUiEntity> = mutableMapOf()
    private fun getCountText(context: Context, totalCount: Int): String {
        // Picks the singular template only for exactly 1; 0 and all other counts use the plural
        // template, e.g. 5 formats backup_opt_count with "5".
        val countText = if (totalCount == 1) {
            context.getString(R.string.backup_opt_count_single, totalCount.toString())
        } else {
            context.getString(R.string.backup_opt_count, totalCount.toString())
        }
        // The prefix is the Unicode left-to-right mark, so the leading count is laid out
        // left-to-right even in right-to-left locales.
        return "\u200E$countText"
    }

    private fun initEntities() {
        // The style values are read once into locals; stylejumpBackup holds STYLE_ING.style and is
        // passed in two argument positions of every entity below.
        val stylejump: Int = BackupRestoreOptUiStyle.STYLE_JUMP.style
        val stylejumpBackup: Int = BackupRestoreOptUiStyle.STYLE_ING.style
        val stylejumpRecover: Int = BackupRestoreOptUiStyle.STYLE_JUMP_RECOVERY.style
        val styleNormal: Int = BackupRestoreOptUiStyle.STYLE_NORMAL.style
        val styleSwitch: Int = BackupRestoreOptUiStyle.STYLE_SWITCH.style
        val styleCheckBox: Int = BackupRestoreOptUiStyle.STYLE_CHECK_BOX.style

        // Only this system-setting entry passes STYLE_TIPS as the eighth argument and a real fifth
        // argument; every other entry uses styleNormal and -1 there.
        entityMap[BackupSwitchKey.SYSTEM_SETTING.key] =
            BackupOptUiEntity(
                R.string.back_up_system_data,
                R.drawable.backup_sys_settings,
                R.string.backup_system_settings_desc1,
                -1,
                R.string.backup_no_desc,
                stylejump,
                stylejumpBackup,
                BackupRestoreOptUiStyle.STYLE_TIPS.style,
                stylejumpRecover,
                stylejumpBackup, false
            )
        // The description is chosen once, when the table is built, from
        // ThirdAppBeanDataOpt.isLegacyAndroid(), because initEntities runs only from init.
        entityMap[BackupSwitchKey.THIRD_APPS.key] =
            BackupOptUiEntity(
                R.string.data_type_app,
                R.drawable.ic_backup_home_apps,
                if (ThirdAppBeanDataOpt.isLegacyAndroid()) R.string.backup_third_app_info else R.string.backup_app,
                -1,
                -1,
                stylejump,
                stylejumpBackup,
                styleNormal,
                stylejumpRecover,
                stylejumpBackup, true
            )
        // A -1 id passed to getStringOrEmpty or getIconDrawable falls in their "not positive" case
        // and yields an empty string or the default settings icon.
        entityMap[BackupSwitchKey.CONTACT.key] =
            BackupOptUiEntity(
                R.string.data_type_contact,
                R.drawable.backup_sys_contact,
                -1,
                -1,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, true
            )
        entityMap[BackupSwitchKey.CALL_LOG.key] =
            BackupOptUiEntity(
                R.string.data_type_calllogs,
                R.drawable.backup_sys_call_log,
                -1,
                -1,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, true
            )
        entityMap[BackupSwitchKey.MESSAGES.key] =
            BackupOptUiEntity(
                R.string.data_type_massage,
                R.drawable.backup_sys_msg,
                -1,
                -1,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, true
            )
        entityMap[BackupSwitchKey.NOTE.key] =
            BackupOptUiEntity(
                R.string.note,
                R.drawable.backup_sys_note,
                -1,
                -1,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, false
            )
        entityMap[BackupSwitchKey.CALENDAR.key] =
            BackupOptUiEntity(
                R.string.data_type_calendar,
                R.drawable.backup_sys_calendar,
                -1,
                -1,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, false
            )
        entityMap[BackupSwitchKey.PHOTOS.key] =
            BackupOptUiEntity(
                R.string.data_type_ui_album,
                R.drawable.backup_sys_photos,
                -1,
                -1,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, true
            )
        entityMap[BackupSwitchKey.RECORDER.key] =
            BackupOptUiEntity(
                R.string.data_type_record,
                R.drawable.backup_sys_recorder,
                -1,
                -1,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, true
            )
        entityMap[BackupSwitchKey.MUSIC.key] =
            BackupOptUiEntity(
                R.string.data_type_ui_music,
                R.drawable.ic_backup_home_music,
                R.string.backup_voice_recorder_info,
                -1,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, true
            )
        entityMap[BackupSwitchKey.FILE.key] =
            BackupOptUiEntity(
                R.string.data_type_document,
                R.drawable.ic_backup_home_files,
                R.string.backup_doc,
                -1,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, true
            )
        // WX_DATA and WE_CHAT share the title, icon and recommendation text; only WX_DATA carries
        // the auto-version description.
        entityMap[BackupSwitchKey.WX_DATA.key] =
            BackupOptUiEntity(
                R.string.data_type_wechat,
                R.drawable.moudule_wechat,
                R.string.backup_wechat_auto_version,
                R.string.s_backup_app_backup_recommend_wechat,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, false
            )
        entityMap[BackupSwitchKey.WE_CHAT.key] =
            BackupOptUiEntity(
                R.string.data_type_wechat,
                R.drawable.moudule_wechat,
                -1,
                R.string.s_backup_app_backup_recommend_wechat,
                -1,
                styleSwitch,
                stylejumpBackup,
                styleNormal,
                styleCheckBox,
                stylejumpBackup, false
            )

    }

    /**
     * Runs once, on first access to the object, so the table is complete before any getEntity
     * call.
     */
    init {
        initEntities()
    }

    /**
     * 获取还原优化显示的摘要
     */
    fun getRestoreSelectionSummary(
        context: Context,
        selectionCount: Int,
        allCount: Int,
        moduleSize: Long
    ): CharSequence {
        // For example, 3 of 10 selected fills restore_opt_third_select_none with "3" and "10", and
        // joinWithIcon then appends the formatted module size.
        val moduleSizeStr = UnitConversionUtils.formatScaled(moduleSize)
        val selectionText = context.resources.getString(
            R.string.restore_opt_third_select_none,
            selectionCount.coerceAtLeast(0).toString(),
            allCount.toString()
        )
        val selectedSummary = SpanTextHelper.joinWithIcon(context, selectionText, moduleSizeStr)
        BackupRestoreLog.info(
            "BackupResManager", "getRestoreSelectionThirdOptSummary"
                    + " selectionCount:" + selectionCount + " AllCount:" + allCount
                    + " moduleSizeStr:" + moduleSizeStr
        )

        return selectedSummary
    }

    /**
     * 获取备份项优化显示的摘要
     */
    fun getOptSummary(
        context: Context,
        title: String,
        withCount: Boolean,
        totalCount: Int,
        moduleSize: Long
    ): CharSequence {
        val moduleSizeStr = UnitConversionUtils.formatScaled(moduleSize)
        // The count is shown only when requested and positive; otherwise, including a totalCount
        // of 0, the bare formatted size string is returned without joinWithIcon.
        if (withCount && totalCount > 0) {

            val countText = getCountText(context, totalCount)
            val formattedText = SpanTextHelper.joinWithIcon(context, countText, moduleSizeStr)
            BackupRestoreLog.info(TAG, "getOptSummaryWithDivider title:" + title
                    + " ,total count=" + totalCount
                    + ",size=" + moduleSize + ","
                    + formattedText)
            return formattedText
        }
        return moduleSizeStr

    }

    fun getModuleName(moduleName: String?): String {
        // Null or empty names, and a missing global context, return an empty string before any
        // lookup.
        if (TextUtils.isEmpty(moduleName)) {
            return ""
        }
        val context = GlobalContext.getContext() ?: return ""
        // Both full_third_wechat and the package name com.tencent.mm map to the same WeChat label;
        // any id not listed is logged and returns an empty string, which joinModuleNames then
        // skips.
        return when (moduleName) {
            "full_sys_contact" -> context.getString(R.string.data_type_contact)                // 联系人
            "full_sys_contact_list" -> context.getString(R.string.data_type_contact_list_v2)   // 联系人列表
            "full_sys_call" -> context.getString(R.string.data_type_calllogs)                  // 呼叫记录
            "full_sys_sms" -> context.getString(R.string.data_type_massage)                    // 短信
            "full_sys_calendar" -> context.getString(R.string.data_type_calendar)              // 日历事件
            "full_media_audio" -> context.getString(R.string.music)                            // 音频
            "full_sys_quick_search_box" -> context.getString(R.string.quick_search_box)        // 快速搜索
            "desktop" -> context.getString(R.string.desktop_oplus)                             // 桌面布局
            "full_sys_app_layout" -> context.getString(R.string.app_list_and_launcher_setting) // 应用列表和桌面设置
            "full_sys_note" -> context.getString(R.string.note)                                // 备忘录
            "full_sys_file_manager" -> context.getString(R.string.file_manager)                // 文件管理
            "full_sys_clock" -> context.getString(R.string.data_type_clock)                    // 时钟
            "full_sys_weather" -> context.getString(R.string.data_type_weather)                // 天气
            "full_sys_system_setting" -> context.getString(R.string.back_up_system_data)       // 系统数据
            "full_sys_wall_papers" -> context.getString(R.string.wallpapers)                   // 壁纸
            "full_sys_input_setting" -> context.getString(R.string.data_type_input_setting)    // 输入法设置
            "full_media_picture" -> context.getString(R.string.data_type_ui_album)             // 照片
            "full_media_document" -> context.getString(R.string.data_type_document)            // 文档
            "full_media_recording" -> context.getString(R.string.data_type_record)             // 录音
            "full_sys_wlan" -> context.getString(R.string.data_type_wlan)                      // 无线热点和网络
            "full_sys_assistant" -> context.getString(R.string.data_type_quick_preview)        // 快速预览

            "full_sys_mobile_butler_setting" -> if (DeviceFeatureUtils.isDebugEnabledSync()) {
                // The label for this module depends on DeviceFeatureUtils.isDebugEnabledSync():
                // true picks the pad variant string and false the standard one.
                context.getString(R.string.data_type_mobile_butler_setting_pad)                // 移动助手
            } else {
                context.getString(R.string.data_type_mobile_butler_setting)
            }

            "full_third_wechat" -> context.getString(R.string.data_type_wechat)                // 微信
            "com.tencent.mm" -> context.getString(R.string.data_type_wechat)                   // 微信
            "full_third_apps" -> context.getString(R.string.data_type_app)                     // 第三方应用程序
            else -> {
                CloudLog.debug("BackupResManager", "unknow module name")
                ""
            }
        }
    }

    fun getModuleNames(moduleList: List<ModuleObj>): String {
        // Each ModuleObj is reduced to its moduleId before naming; no other field is used.
        val names = moduleList.map { it.moduleId }
        return joinModuleNames(names)
    }

    fun joinModuleNames(moduleList: List<String>): String {
        // The separator "、" is added only before a non-empty name that follows another, so unknown
        // ids leave no stray separators: [full_sys_sms, xyz, full_sys_note] gives the SMS label,
        // "、", then the note label.
        val names = buildString {
            moduleList.forEach { moduleId ->
                val name = getModuleName(moduleId)
                if (name.isNotEmpty()) {
                    if (isNotEmpty()) {
                        append("、")
                    }
                    append(name)
                }
            }
        }
        // An empty list, or one holding only unknown ids, still produces the tip sentence with an
        // empty name part.
        return GlobalContext.getContext().getString(R.string.backup_modules_tips, names)
    }

    fun getIconDrawable(iconRes: Int?): Drawable {
        // Falls back to the backup_sys_settings drawable when iconRes is null, not positive, or
        // resolves to null; the non-null assertion applies only to that fallback.
        return (if (null != iconRes && iconRes > 0) {
            AppCompatResources.getDrawable(GlobalContext.getContext(), iconRes)
        } else {
            null
        }) ?: AppCompatResources.getDrawable(
            GlobalContext.getContext(),
            R.drawable.backup_sys_settings
        )!!
    }

    fun getStringOrEmpty(id: Int?): String {
        // Ids that are null, 0 or negative, such as the -1 used in the entity table, give an empty
        // string instead of a resource lookup.
        return if (null != id && id > 0) {
            GlobalContext.getContext().getString(id)
        } else {
            ""
        }
    }

    fun getModuleDisplayName(moduleName: String, packageName: String): String {
        val context = GlobalContext.getContext()
        // Only the WLAN and app-layout modules have fixed labels here; every other module is named
        // after the installed app for packageName, or gets an empty string when ThirdAppInfoHelper
        // returns null.
        return if ("full_sys_wlan" == moduleName) {
            context.getString(R.string.data_type_wlan)
        } else if ("full_sys_app_layout" == moduleName) {
            context.getString(R.string.data_type_layout)
        } else {
            ThirdAppInfoHelper.getAppName(packageName) ?: ""
        }
    }

    fun getEntity(optKey: String): BackupOptUiEntity? {
        val entity = entityMap[optKey]
        // Unknown keys are logged and return null, so callers must handle a missing entity.
        if (entity == null) {
            BackupRestoreLog.error(TAG, "$optKey can not find local entity...")
        }
        return entity
    }

    @ColorInt
    fun getDarkModeAlphaColor(color: Int): Int {
        val isDarkMode = DisplayUtils.isDarkMode()
        // Applies alpha 0.1 to the color in dark mode and 0.08 otherwise.
        return if(isDarkMode) ResourceUtils.getAlphaColor(0.1f, color) else ResourceUtils.getAlphaColor(0.08f, color)
    }

    private const val TAG = "BackupResManager"

}
