/*
 * Holds the display state of one home page card row and feeds a diffing list through the item
 * interfaces it implements. itemId picks the view type from the card's style, its switch key and
 * its position. hasSummary, meaning the sync config has a non-empty switch key, splits every text
 * getter into two paths. Switch-key cards build their description, summary and jump text from
 * isSyncEnabled, isChecked and isPendingSync. Other cards return their stored summary or
 * descriptionText. Sync status text combines state and timestamp, and formatTime turns elapsed
 * time into relative text.
 */
package homepage.entity

import android.content.Context
import android.graphics.drawable.Drawable
import app.notice.model.TopNoticeEntity
import com.heytap.cloud.contract.TipBiz
import com.heytap.cloud.contract.TipPage
import com.heytap.cloud.contract.TipTag
import com.heytap.cloud.crossbrand.CrossBrand
import com.heytap.cloud.homepage.model.CloudSyncState
import com.heytap.cloud.homepage.preference.HomePagePreferenceStyle
import com.heytap.cloud.sync.module.constants.SyncModuleType
import com.heytap.cloud.ui.preference.OCloudPreferenceStyle
import preference.entity.PreferenceEntity
import sync.config.SyncModuleConfig
import ui.list.CheckableItem
import ui.list.DescribedItem
import ui.list.DiffItem
import ui.list.ListItemLabel
import ui.list.SizedIconItem
import ui.list.ToggleableItem
import utils.CloudLog

/**
 * Being a data class, equals, hashCode and copy cover every constructor property. That includes
 * the mutable summary, position, card-edge flags and tooltipData, so changing them alters
 * equality. tag and module both default to style.name.
 */
data class HomePageCardPreferenceEntity(
    val style: HomePagePreferenceStyle,
    override val tag: String = style.name,
    override val title: CharSequence? = null,
    override val isVisible: Boolean = true,
    var summary: CharSequence? = null,
    val viewType: Int = 0,
    var isFirstCardItem: Boolean = false,
    var isLastCardItem: Boolean = false,
    override val isChecked: Boolean = false,
    override val icon: Drawable? = null,
    override val iconRes: Int = 0,
    override var descriptionText: CharSequence? = null,
    override val order: Int = 0,
    override val width: Int = 0,
    override val height: Int = 0,
    var position: Int = 1,
    var cardStyle: Int = 2,
    val isSupportAldaTor: Boolean = false,
    val isSyncEnabled: Boolean = true,
    val module: String? = style.name,
    val subModule: CharSequence? = null,
    val state: Int = 0,
    val timestamp: Long = 0,
    var tooltipData: TopNoticeEntity? = null,
    val extraInfo: String? = "",
    val crossBrand: CrossBrand? = null,
    val isBackupMode: Boolean = false,
    val isPendingSync: Boolean = false,
    val syncModuleConfig: SyncModuleConfig = SyncModuleConfig(),
    val paddingStart: Int = 0,
    val paddingEnd: Int = 0,
    val showArrow: Boolean = true,
    val showDivider: Boolean = true,
    val isAutoHideHint: Boolean = false,
) : PreferenceEntity(), ToggleableItem, SizedIconItem, CheckableItem, DescribedItem, ListItemLabel {

    /**
     * A card with a switch key is a JUMP row if it supports AldaTor or is a syncable module, and
     * a SWITCH row otherwise. Backup, find-phone and disk cards use their large layout only at
     * position 1, which is the default.
     */
    override val isEnabled: Boolean
        get() = isSyncEnabled

    /**
     * Always 0, so the row's title comes only from the title property.
     */
    override val titleRes: Int
        get() = 0

    override val itemId: Int
        get() {
            // The switch-key check wins over style. For example, a FOOTER-style card with a switch
            // key becomes a SWITCH row unless it supports AldaTor or is a syncable module.
            return if (hasSummary()) {
                if (isSupportAldaTor || isSyncableModule()) {
                    OCloudPreferenceStyle.JUMP.value
                } else {
                    OCloudPreferenceStyle.SWITCH.value
                }
            } else if (style == HomePagePreferenceStyle.FOOTER) {
                OCloudPreferenceStyle.FOOTER.value
            } else if (style == HomePagePreferenceStyle.TITLE) {
                OCloudPreferenceStyle.CATEGORY.value
            } else if (style == HomePagePreferenceStyle.CLOUD_BACKUP) {
                // Only position 1 gets the large layout. A backup card at position 2 keeps its own
                // style.index.
                if (position != 1) style.index else HomePagePreferenceStyle.CLOUD_BACKUP_LARGE_STYLE.index
            } else if (style == HomePagePreferenceStyle.FIND_PHONE) {
                if (position != 1) style.index else HomePagePreferenceStyle.FIND_PHONE_LARGE_STYLE.index
            } else if (style == HomePagePreferenceStyle.CLOUD_DISK) {
                if (position != 1) style.index else HomePagePreferenceStyle.CLOUD_DISK_LARGE_STYLE.index
            } else {
                style.index
            }
        }

    /**
     * Joins module, the home page and subModule with '#'. A null module or subModule appears as
     * the text "null".
     */
    val tipKeyValue: String
        get() = "$module#${TipPage.HOME}#$subModule"

    /**
     * A tooltip card holding tooltipData compares only that field. newItem must then be a
     * HomePageCardPreferenceEntity, or the cast throws. All other cases use the inherited
     * comparison.
     */
    override fun areContentsTheSame(newItem: DiffItem): Boolean {
        if (style == HomePagePreferenceStyle.TOOLTIP) {
            val tooltipData = this.tooltipData
            if (tooltipData != null) {
                return tooltipData == (newItem as HomePageCardPreferenceEntity).tooltipData
            }
        }
        return super.areContentsTheSame(newItem)
    }

    /**
     * Complements getSummary for switch-key cards. Only an enabled, checked card gets the sync
     * state text, which may be empty; disabled or unchecked cards get null.
     */
    override fun getDescription(context: Context): CharSequence? {
        if (!hasSummary()) {
            return descriptionText
        }
        if (!isSyncEnabled) {
            return null
        }
        if (!isChecked) {
            return null
        }
        return getSyncStateText(context)
    }

    /**
     * For switch-key cards, a disabled card shows a fixed string and a checked card shows nothing
     * here, since its status goes to the description. An unchecked, enabled card uses
     * ListItemLabel's own implementation.
     */
    override fun getSummary(context: Context): CharSequence? {
        if (!hasSummary()) {
            return summary
        }
        if (!isSyncEnabled) {
            return context.getString(2131821697)
        }
        if (isChecked) {
            return null
        }
        return super<ListItemLabel>.getSummary(context)
    }

    /**
     * State text for cards opened as a jump item; null when the card is not one.
     */
    fun getJumpStateText(context: Context): CharSequence? {
        if (!hasSummary()) {
            return null
        }
        if (!isSyncEnabled) {
            return null
        }
        if (!isSupportAldaTor && !isSyncableModule()) {
            return null
        }
        // A checked card shows one of two pending strings, chosen by backup mode, or a fixed
        // synced string. An unchecked card shows another fixed string.
        return if (isChecked) {
            if (isPendingSync) {
                if (isBackupMode) context.getString(2131822589) else context.getString(2131822590)
            } else {
                context.getString(2131822350)
            }
        } else {
            context.getString(2131821353)
        }
    }

    /**
     * Text for a running sync, or for the last finished sync with its relative time.
     */
    fun getSyncStateText(context: Context): String {
        // Stays empty for any state other than START or FINISH. It also stays empty for FINISH
        // with no timestamp or with a future one, so callers get "" rather than null.
        var text: String = ""
        var formattedTime = ""
        if (state == CloudSyncState.START.state) {
            text = if (isBackupMode) {
                context.getString(2131821486)
            } else {
                context.getString(2131821504)
            }
        }
        if (state == CloudSyncState.FINISH.state && timestamp > 0L) {
            formattedTime = formatTime(context, timestamp) ?: ""
            if (formattedTime.isNotEmpty()) {
                text = if (isBackupMode) {
                    context.getString(2131821494, formattedTime)
                } else {
                    context.getString(2131821495, formattedTime)
                }
            }
        }
        return text
    }

    /**
     * Time elapsed since [timestamp] as readable text; null when unset or in the future.
     */
    private fun formatTime(context: Context, timestamp: Long): String? {
        if (timestamp <= 0) {
            return null
        }
        val now = System.currentTimeMillis()
        // A negative difference means the timestamp lies ahead of the device clock, so no relative
        // text is produced.
        val diff = now - timestamp
        // Logs at error level on every call, even on success.
        CloudLog.error(TAG, "formatDate now:$now, formatTime:$timestamp")
        if (diff < 0) {
            CloudLog.error(TAG, "formatDate error : user may change mobile time")
            return null
        }
        val diffSecond = diff / 1000
        // Thresholds are strict and division truncates. For example, 90000 s gives 1 day, exactly
        // 86400 s gives 24 hours, and 7199 s gives 1 hour. Anything up to 60 s gives a fixed
        // string. Each count is passed twice: once to pick the plural form and once as the format
        // argument.
        return if (diffSecond > (24 * 3600)) {
            val day = (diffSecond / (24 * 3600)).toInt()
            context.resources.getQuantityString(2131689526, day, day)
        } else if (diffSecond > 3600) {
            val hour = (diffSecond / 3600).toInt()
            context.resources.getQuantityString(2131689527, hour, hour)
        } else if (diffSecond > 60) {
            val minute = (diffSecond / 60).toInt()
            context.resources.getQuantityString(2131689528, minute, minute)
        } else {
            context.getString(2131821493)
        }
    }

    /**
     * True only for the four listed module ids. Together with isSupportAldaTor, it decides JUMP
     * versus SWITCH rows and whether jump text is shown.
     */
    fun isSyncableModule(): Boolean {
        return SyncModuleType.GALLERY.moduleId == syncModuleConfig.moduleId ||
                SyncModuleType.NOTE.moduleId == syncModuleConfig.moduleId ||
                SyncModuleType.PRIVATESAFE.moduleId == syncModuleConfig.moduleId ||
                SyncModuleType.RECORD.moduleId == syncModuleConfig.moduleId
    }

    fun hasSummary(): Boolean {
        // A null or empty switch key counts as no summary and sends every getter down the
        // plain-card path.
        return !syncModuleConfig.switchKey.isNullOrEmpty()
    }

    fun isArchivePreNotify(): Boolean {
        // Both module and subModule must match; either one alone is not enough.
        return module == TipBiz.ARCHIVE.value && subModule == TipTag.ARCHIVED_PRE_NOTIFY.value
    }

    /**
     * Prints only a subset of fields. Icon, summary, tooltipData and sync config are left out,
     * unlike the generated data-class text.
     */
    override fun toString(): String {
        return "HomePageCardPreferenceEntity(style=$style, title=$title, isVisible=$isVisible" +
                ", isFirstCardItem=$isFirstCardItem, isLastCardItem=$isLastCardItem, isChecked=$isChecked" +
                ", cardStyle=$cardStyle, isSupportAldaTor=$isSupportAldaTor, module=$module" +
                ", subModule=$subModule, state=$state, timestamp=$timestamp)"
    }

    companion object {
        private const val TAG = "HomePageCardPreferenceEntity"
    }
}
