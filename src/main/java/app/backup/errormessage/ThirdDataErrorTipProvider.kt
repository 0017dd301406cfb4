/*
 * Builds the error tip shown for a third-party data module entry, or returns null when no failure
 * case applies. getErrorTip tries the secure FRP failure tip first. It then falls back to the
 * install failure tip, which applies only to the WX_DATA switch when its APK restore failed with
 * an in-store or local install type. The install tip is text with a clickable span over the
 * go-install prompt. Tapping it hands the saved APK path to ThirdAppInstallNavigator when a path
 * exists, then runs the caller's retry callback.
 */
package app.backup.errormessage

import com.heytap.cloud.R

import android.content.Context
import android.view.View
import app.context.GlobalContext
import utils.CloudLog
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo
import com.heytap.cloud.backup.bean.BackupRestoreModulePreferenceEntity
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreType
import com.heytap.cloud.backuprestore.bswitch.BackupSwitchKey
import com.heytap.cloud.backuprestore.module.thirdapp.common.RestoreApkFailType
import com.heytap.cloud.ui.utils.SpanUtils
import thirdapp3.ThirdAppInstallNavigator
import thirdapp3.ThirdAppRestoreUtil

class ThirdDataErrorTipProvider : ErrorTipProvider {
    private val tag = "BackupThirdDataModuleErrorReason"

    override fun getErrorTip(context: Context,
                             entity: BackupRestoreModulePreferenceEntity,
                             onRetry: (() -> Unit)?): CharSequence? {
        // Order matters: an FRP failure tip wins even when the entry would also qualify for the
        // install tip.
        getSecureFrpFailTip(entity)?.let { return it }
        getInstallFailTip(context, entity, onRetry)?.let { return it }
        return null
    }

    /**
     * Returns null for null or empty text; otherwise SpanUtils makes linkText inside text
     * clickable, using a TipClickListener that carries filePath and onRetry.
     */
    private fun buildClickableTip(context: Context,
                                  text: String?,
                                  linkText: String?,
                                  filePath: String?,
                                  onRetry: (() -> Unit)?): CharSequence? {
        if (text.isNullOrEmpty()) {
            return null
        }
        return SpanUtils.createClickableSpan(
            context,
            text,
            linkText,
            TipClickListener(filePath, context, onRetry)
        )
    }

    private fun getInstallFailTip(context: Context,
                                  entity: BackupRestoreModulePreferenceEntity,
                                  onRetry: (() -> Unit)?): CharSequence? {
        // Only the WX_DATA switch can get the install tip; every other tag returns null here.
        if (entity.tag != BackupSwitchKey.WX_DATA.key) {
            return null
        }
        val dataInfo = entity.detail?.dataInfo
        // This is null when detail, dataInfo or apkRestoreFailInfo is missing, which falls through
        // to the else branch.
        val apkFailType =
            (dataInfo as BackupRestoreThirdDataModuleInfo?)?.apkRestoreFailInfo?.apkFailType
        return when (apkFailType) {
            RestoreApkFailType.IN_STORE_INSTALL, RestoreApkFailType.LOCAL_INSTALL -> {
                getGoInstallTip(context, entity, onRetry)
            }
            else -> {
                null
            }
        }
    }

    private fun getGoInstallTip(context: Context,
                                entity: BackupRestoreModulePreferenceEntity,
                                onRetry: (() -> Unit)?): CharSequence? {
        // Gives no tip when dataInfo is missing.
        val dataInfo: BackupRestoreThirdDataModuleInfo =
            entity.detail?.dataInfo as BackupRestoreThirdDataModuleInfo? ?: return null
        val goInstallPrompt = GlobalContext.getContext().getString(R.string.restore_go_install)
        val wechatName = GlobalContext.getContext().getString(R.string.data_type_wechat)
        val filePath = dataInfo.apkRestoreFailInfo?.filePath
        // Days left of a seven-day period counted from the end of the module restore
        val remainTime =
            dataInfo.restoreModuleEndTIme + 604800000L - System.currentTimeMillis()
        // Negative remainders clamp to zero and the division truncates. With 2.5 days left,
        // 216000000 / 86400000 gives 2. With 20 hours left it gives 0, which selects
        // time_not_enough.
        val remainingTimeDay = (remainTime.coerceAtLeast(0L) / 86400000L).toInt()
        // The count picks the plural form and is also the value formatted into it.
        val remainingTimeStr = if (remainingTimeDay > 0) {
            GlobalContext.getContext().resources.getQuantityString(
                R.plurals.plans_duration_format_verbs_extend,
                remainingTimeDay,
                remainingTimeDay
            )
        } else {
            GlobalContext.getContext().getString(R.string.time_not_enough)
        }
        // restore_later receives the app name, the remaining-time text and the prompt, in that
        // order; the prompt is then the span's link text.
        val tip = GlobalContext.getContext().resources.getString(
            R.string.restore_later,
            wechatName,
            remainingTimeStr,
            goInstallPrompt
        )
        return buildClickableTip(context, tip, goInstallPrompt, filePath, onRetry)
    }

    private fun getSecureFrpFailTip(entity: BackupRestoreModulePreferenceEntity): CharSequence? {
        val dataInfo = entity.detail?.dataInfo
        val moduleInfo = dataInfo?.moduleConfig
        // Only modules configured as THIRD_DATA can get the FRP tip; a missing dataInfo or
        // moduleConfig also gives null.
        if (dataInfo == null || moduleInfo == null || moduleInfo.moduleType != BackupRestoreType.THIRD_DATA.type) {
            return null
        }
        val isInstallFailedBySecureFRP = ThirdAppRestoreUtil.isSecureFrpError(
            dataInfo.moduleErrorCode
        )
        // This tip is plain text with no click action, and the warning is logged each time it is
        // produced.
        return if (isInstallFailedBySecureFRP) {
            CloudLog.warn(tag, "${entity.tag} isApkInstallFailedBySecureFRP true")
            GlobalContext.getContext().getString(R.string.frp_related_failed)
        } else null
    }

    private class TipClickListener(private val filePath: String?,
                                   private val context: Context,
                                   private val onRetry: (() -> Unit)?) : View.OnClickListener {
        override fun onClick(v: View) {
            // Navigation is skipped for a null or empty path, but onRetry still runs afterwards in
            // both cases.
            if (!filePath.isNullOrEmpty()) {
                ThirdAppInstallNavigator.navigate(context, filePath!!)
            }
            onRetry?.invoke()
        }
    }
}
