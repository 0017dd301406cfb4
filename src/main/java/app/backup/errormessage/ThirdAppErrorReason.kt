/*
 * Builds the tip for the third-app module by trying four sources in order and returning the first
 * non-null one. These are: a secure FRP error on any failed package, grouped install-failure
 * paragraphs, two specific error codes on the first child, and a plural count of failed apps. The
 * install step sorts failed packages into three groups by apkFailType, writes one paragraph per
 * non-empty group and joins them with blank lines. The go-install paragraph carries a click
 * listener that shows the install guide dialog and then calls onRetry.
 */
package app.backup.errormessage

import com.heytap.cloud.R

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.context.GlobalContext
import utils.CloudLog
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdAppModuleInfo
import com.cloud.base.commonsdk.backup.data.db.entity.ThirdApkBackupRestoreApp
import com.heytap.cloud.backup.dialog.CloudRestoreInstallAppGuideDialogFragment
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode
import com.heytap.cloud.backuprestore.log.BackupRestoreLog
import com.heytap.cloud.backuprestore.module.thirdapp.common.RestoreApkFailType
import com.heytap.cloud.commonbase.utils.BootGuideUtil
import com.heytap.cloud.ui.utils.SpanUtils
import thirdapp3.ThirdAppRestoreUtil

/** 第三方应用模块错误原因提供者 */
class ThirdAppErrorReason : ErrorTipProvider {
    companion object {
        private const val logTag: String = "BackupThirdAppModuleErrorReason"
    }

    override fun getErrorTip(
        context: Context,
        entity: com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity,
        onRetry: (() -> Unit)?
    ): CharSequence? {
        // Any other module tag returns null before any builder runs.
        if (entity.tag != BackupSwitchKey.THIRD_APPS.key) return null

        // 1) 优先安全屏错误
        buildSecureFrpMessage(entity)?.let { return it }

        // 2) 再处理安装失败分组错误
        buildInstallFailureMessage(context, entity, onRetry)?.let { return it }

        // 3) 最后按错误码处理特殊场景
        val errorCode = entity.children.values.firstOrNull()?.errorCode
        // Reached only when failPkgList is null or empty, or when no package falls into the three
        // install groups.
        buildErrorCodeMessage(context, errorCode)?.let { return it }

        // 4) 兜底：失败应用数量提示
        return buildFailedAppCountMessage(entity)
    }

    // region Private builders
    /** 构建安全屏错误提示 */
    private fun buildSecureFrpMessage(
        entity: com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity
    ): CharSequence? {
        val failed = entity.detail?.appResult?.failPkgList
        if (failed.isNullOrEmpty()) return null
        var isApkInstallFailedBySecureFRP = false
        // The loop stops at the first failed app that ThirdAppRestoreUtil classifies as a secure
        // FRP error, so the warning is logged at most once per call.
        for (failedApp in failed) {
            if (ThirdAppRestoreUtil.isSecureFrpError(failedApp.errorCode)) {
                CloudLog.warn(logTag, entity.tag + " isApkInstallFailedBySecureFRP true")
                isApkInstallFailedBySecureFRP = true
                break
            }
        }
        return if (isApkInstallFailedBySecureFRP) GlobalContext.getContext().getString(R.string.error_secure_frp) else null
    }

    /** 构建安装失败分组错误提示（仅点击重试/需手动安装/需去应用商店等） */
    private fun buildInstallFailureMessage(
        context: Context,
        entity: com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity,
        onRetry: (() -> Unit)?
    ): CharSequence? {
        // A null detail or appResult, or an empty failPkgList, returns null so that getErrorTip
        // moves on to the error-code step.
        val ret = entity.detail?.appResult ?: return null
        val def = ret.failPkgList
        if (def.isNullOrEmpty()) return null

        // Packages whose apkFailType matches none of the four listed types join no group and are
        // not mentioned in this message.
        val onlyClickRetry = def.filter { it.apkFailType == RestoreApkFailType.ONLY_CLICK_RETRY }
        val viaOtherMeans = def.filter { it.apkFailType == RestoreApkFailType.VIA_OTHER_MEANS }
        // IN_STORE_INSTALL and LOCAL_INSTALL share one paragraph and one clickable guide.
        val goInstall = def.filter {
            it.apkFailType == RestoreApkFailType.IN_STORE_INSTALL || it.apkFailType == RestoreApkFailType.LOCAL_INSTALL
        }

        // Paragraph order is fixed: retry-only, then other means, then go-install.
        val sb = mutableListOf<CharSequence>()
        buildOnlyClickRetryMessage(context, onlyClickRetry)?.let(sb::add)
        buildViaOtherMeansMessage(context, viaOtherMeans)?.let(sb::add)
        buildGoInstallMessage(context, ret, goInstall, onRetry)?.let(sb::add)

        if (sb.isNotEmpty()) {
            // Building into a SpannableStringBuilder keeps the clickable span of the go-install
            // paragraph after joining; for example, two paragraphs become first + "\n\n" + second.
            val builder = SpannableStringBuilder()
            sb.joinTo(builder, "\n\n")
            return builder
        }
        return null
    }

    /** 构建兜底失败数量提示 */
    private fun buildFailedAppCountMessage(
        entity: com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity
    ): CharSequence? {
        val def = entity.detail?.appResult?.failPkgList ?: return null
        if (def.isEmpty()) return null
        val backupResId = R.plurals.back_up_third_apps_failed_unit
        val restoreResId = R.plurals.restore_third_apps_failed_unit
        // Quantity and format argument are both def.size; for example, 5 failed apps select the
        // plural form for 5 and show 5.
        return GlobalContext.getContext().resources.getQuantityString(
            if (entity.isBackup) backupResId else restoreResId,
            def.size,
            def.size
        )
    }

    /** 特定错误码提示 */
    private fun buildErrorCodeMessage(context: Context, errorCode: Int?): CharSequence? = when (errorCode) {
        BackupRestoreCode.CREATOR.thirdAppApkGetInstallNoPermission().errorCode ->
            context.getString(R.string.error_third_app_apk_get_install_permission)
        BackupRestoreCode.CREATOR.thirdAppNotInstalled().errorCode ->
            context.getString(R.string.error_third_apps_not_installed)
        else -> null
    }

    /** 仅点击重试相关提示 */
    private fun buildOnlyClickRetryMessage(
        context: Context,
        onlyClickRetry: List<ThirdApkBackupRestoreApp>
    ): CharSequence? = when {
        // For two or more apps, the first two app names and the total are passed; for example, 4
        // apps show two names and the count 4.
        onlyClickRetry.size > 1 -> context.resources.getQuantityString(
            R.plurals.restore_third_app_errcode2_tow,
            onlyClickRetry.size,
            onlyClickRetry[0].appName,
            onlyClickRetry[1].appName,
            onlyClickRetry.size
        )
        onlyClickRetry.size == 1 -> context.getString(
            R.string.restore_third_app_errcode2_one,
            onlyClickRetry[0].appName
        )
        else -> null
    }

    /** 需手动安装提示 */
    private fun buildViaOtherMeansMessage(
        context: Context,
        viaOtherMeans: List<ThirdApkBackupRestoreApp>
    ): CharSequence? = when {
        // Same pattern as the retry-only message: with two or more apps, only the first two names
        // are listed and the rest are covered by the count.
        viaOtherMeans.size > 1 -> context.resources.getQuantityString(
            R.plurals.restore_third_app_errcode3_tow,
            viaOtherMeans.size,
            viaOtherMeans[0].appName,
            viaOtherMeans[1].appName,
            viaOtherMeans.size
        )
        viaOtherMeans.size == 1 -> context.resources.getString(
            R.string.restore_third_app_errcode3_one,
            viaOtherMeans[0].appName
        )
        else -> null
    }

    /** 去应用商店安装提示 */
    private fun buildGoInstallMessage(
        context: Context,
        ret: BackupRestoreThirdAppModuleInfo.ThirdAppBackupRestoreAppResult,
        goInstall: List<ThirdApkBackupRestoreApp>,
        onRetry: (() -> Unit)?
    ): CharSequence? {
        // remainTimeDay decides between a plural remaining-days phrase and a zero-day string; the
        // finish time is only logged.
        val remainTimeDay = ret.remainTimeDay
        BackupRestoreLog.info(logTag, "errorGoInstall remainTimeDay:$remainTimeDay finishTime:" + ret.thirdAppModuleFinishTime)
        // downloadStoreText is empty when BootGuideUtil reports a new OS that is not yet
        // provisioned; it is used both as a format argument and as the title handed to the
        // clickable span.
        val downloadStoreText = if (BootGuideUtil.isNewOsNotProvisioned(context)) "" else
            context.getString(R.string.backup_check_top_tip_title)

        if (goInstall.size > 1) {
            // The multi-app and single-app paths use different day resources: reserve4day and
            // reserve0day here, reserve3day and reserve3day0 below.
            val remainDayText = if (remainTimeDay > 0) {
                context.resources.getQuantityString(
                    R.plurals.back_up_third_app_reserve4day,
                    remainTimeDay,
                    remainTimeDay
                )
            } else context.getString(R.string.back_up_third_app_reserve0day)
            // Example: three apps X, Y, Z with 2 days left give arguments X, Y, 3, the 2-day
            // phrase and the store text.
            val formatText = context.resources.getQuantityString(
                R.plurals.restore_third_app_errcode4_tow,
                goInstall.size,
                goInstall[0].appName,
                goInstall[1].appName,
                goInstall.size,
                remainDayText,
                downloadStoreText
            )
            return buildClickableText(context, formatText, downloadStoreText, onRetry)
        } else if (goInstall.size == 1) {
            val remainDayText = if (remainTimeDay > 0) {
                context.resources.getQuantityString(
                    R.plurals.back_up_third_app_reserve3day,
                    remainTimeDay,
                    remainTimeDay
                )
            } else context.getString(R.string.back_up_third_app_reserve3day0)
            val text = context.resources.getString(
                R.string.restore_third_app_errcode4_one,
                goInstall[0].appName,
                remainDayText,
                downloadStoreText
            )
            return buildClickableText(context, text, downloadStoreText, onRetry)
        }
        return null
    }

    /** 统一处理可点击文本片段并绑定引导回调 */
    private fun buildClickableText(
        context: Context,
        text: String?,
        title: String,
        onRetry: (() -> Unit)?
    ): CharSequence? {
        // Empty or null text returns null, so buildGoInstallMessage adds nothing to the paragraph
        // list.
        if (text.isNullOrEmpty()) return null
        // A new listener is created for each call and holds the caller's context and onRetry;
        // SpanUtils receives downloadStoreText as the title.
        return SpanUtils.createClickableSpan(context, text, title, InstallGuideClickListener(context, onRetry))
    }

    /** 可点击文本点击回调：拉起引导后回调外部重试 */
    private class InstallGuideClickListener(
        private val context: Context,
        private val onRetry: (() -> Unit)?
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            // The guide dialog needs a FragmentManager, so it is shown only when the context is an
            // AppCompatActivity; any other context skips the dialog.
            if (context is AppCompatActivity) {
                CloudRestoreInstallAppGuideDialogFragment.show2(context.supportFragmentManager)
            }
            // onRetry runs after the dialog step, whether or not a dialog was shown.
            onRetry?.invoke()
        }
    }
    // endregion
}
