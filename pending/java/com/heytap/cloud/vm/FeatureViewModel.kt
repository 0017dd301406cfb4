/*
 * Builds the list of on/off rows for a settings screen and publishes it through the items
 * LiveData. Each row is backed by a boolean preference, and a missing value reads as true. refresh
 * posts buildItems to an executor. buildItems creates each row with its own change callback, drops
 * the rows that TyreCertification.isSupported rejects for their key, and appends an aggregate row
 * made by buildAllSwitch. Row callbacks go through notifyItemChanged, which stores the value and
 * keeps the aggregate row in step, and some callbacks also start or stop cloud sync. Switching the
 * aggregate row calls applyAllSwitch, which pushes one state onto every row.
 */
package com.heytap.cloud.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.heytap.cloud.cloudswitch.bean.SwitchAction
import com.heytap.cloud.cloudswitch.bean.UserAction
import com.heytap.cloud.router.service.BackupProvider
import com.heytap.cloud.ui.FeatureFragment.SwitchChangeCallback
import com.heytap.cloud.util.TyreCertification
import ah.ActionBuilder
import appcontext.AppContextProvider
import j5.PrivacyChecker
import com.cloud.base.commonsdk.baseutils.DeviceUtils
import executor.ExecutorHolder
import com.cloud.base.commonsdk.baseutils.PreferenceUtils
import com.heytap.cloud.ui.utils.ToastUtils
import router.ServiceLocator
import w4.VisibilityReporter
import xj.SwitchItem
import com.heytap.cloudkit.libsync.ext.CloudSyncManager
import zg.ResultCallback
import zg.SwitchTypes

/**
 * Uses the Application from AndroidViewModel as its only context, both for preference reads and
 * writes and for string resources, so no Activity is held between rebuilds.
 */
class FeatureViewModel(application: Application) : AndroidViewModel(application) {
    private val tag = "FeatureViewModel"

    /**
     * Holds the current rows in build order, with the aggregate row last, and stays null until the
     * first buildItems posts. applyAllSwitch and notifyItemChanged change the SwitchItem objects
     * inside it in place and then repost the same list so that observers redraw.
     */
    val items = MutableLiveData<List<SwitchItem>>()

    /**
     * Sets allOn only if every row in the list is enabled and allOff only if none is. For an empty
     * list both stay true, and the allOn branch wins because it is checked first. Example: rows
     * on, on, off clear both flags, so the result comes from the stored "key_all_switch" value.
     */
    private fun buildAllSwitch(list: List<SwitchItem>): SwitchItem {
        var allOn = true
        var allOff = true
        val iterator = list.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().isEnabled()) {
                allOff = false
            } else {
                allOn = false
            }
        }
        // A uniform list also rewrites "key_all_switch", so the stored aggregate value follows the
        // rows whenever they all agree.
        val allChecked: Boolean = when {
            allOn -> {
                PreferenceUtils.putBoolean(getApplication<Application>(), "key_all_switch", true)
                true
            }
            allOff -> {
                PreferenceUtils.putBoolean(getApplication<Application>(), "key_all_switch", false)
                false
            }
            else -> {
                // In a mixed state the last stored aggregate value is kept, defaulting to true.
                // The aggregate row can therefore show on while some rows are off.
                PreferenceUtils.getBoolean(getApplication<Application>(), "key_all_switch", true)
            }
        }
        // type = 1 is how applyAllSwitch and notifyItemChanged pick out this row. Its callback
        // goes to applyAllSwitch instead of notifyItemChanged, so switching it never passes
        // through the per-key store path.
        return SwitchItem.create(
            "key_all_switch", getStringRes(2131820621),
            allChecked, object : SwitchChangeCallback {
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    applyAllSwitch(enabled)
                }
            }, type = 1
        )
    }

    /**
     * Resolves the id against the application's resources. Android's getString throws
     * Resources.NotFoundException for an id that does not exist.
     */
    private fun getStringRes(resId: Int): String {
        return getApplication<Application>().resources.getString(resId)
    }

    /**
     * Runs on ExecutorHolder.execute, so it returns before any row changes. It does nothing to the
     * rows if items has not been built yet, although it still reposts the null value. It publishes
     * once at the end instead of once per row.
     */
    private fun applyAllSwitch(state: Boolean) {
        ExecutorHolder.execute {
            items.value?.forEach { item ->
                if (item.isEnabled() != state) {
                    PreferenceUtils.putBoolean(getApplication<Application>(), item.key(), state)
                    item.setEnabled(state)
                    // the all-switch item (type 1) gets no callback
                    if (item.type() != 1) {
                        // Passing changeOld = false makes notifyItemChanged return at once. The
                        // preference was already written just above, so only the callback's other
                        // side effects run, such as a sync start or stop or a visibility report.
                        item.callback()?.onSwitchChange(item, state, false)
                    }
                }
            }
            // Reposts the same list reference. postValue is needed because this block runs on the
            // executor thread, not the main thread.
            items.postValue(items.value)
        }
    }

    // Stores the change and keeps the all-switch item in step with the other items
    private fun notifyItemChanged(key: String, enabled: Boolean, changeOld: Boolean) {
        // With changeOld false nothing is stored or recomputed. Calls from applyAllSwitch depend
        // on applyAllSwitch having already written the preference and set the row state itself.
        if (!changeOld) {
            return
        }
        var allSwitchItem: SwitchItem? = null
        var allOn = true
        var allOff = true
        val value = items.value
        if (value != null) {
            // Applies the new state to the row whose key matches, then counts only the rows that
            // are not the aggregate. The aggregate's own state never affects allOn or allOff.
            // Example: rows A on and B off, then B is turned on, so allOn stays true and the
            // aggregate switches on.
            for (item in value) {
                if (item.key() == key) {
                    item.setEnabled(enabled)
                }
                if (item.type() != 1) {
                    if (item.isEnabled()) {
                        allOff = false
                    } else {
                        allOn = false
                    }
                } else {
                    // Keeps a reference to the aggregate row so that it can be changed after the
                    // loop without a second scan.
                    allSwitchItem = item
                }
            }
        }
        // The preference is written even when items is still null or no row has this key. Only the
        // aggregate step below depends on the list.
        PreferenceUtils.putBoolean(getApplication<Application>(), key, enabled)
        // A mixed result leaves both the aggregate row and "key_all_switch" untouched. Example:
        // turning one row off while all rows are on leaves the aggregate showing on.
        if (allOn) {
            PreferenceUtils.putBoolean(getApplication<Application>(), "key_all_switch", true)
            allSwitchItem?.setEnabled(true)
        } else if (allOff) {
            PreferenceUtils.putBoolean(getApplication<Application>(), "key_all_switch", false)
            allSwitchItem?.setEnabled(false)
        }
        // Reposts the same list after the in-place edits, which lets this run from any thread.
        items.postValue(items.value)
    }

    /**
     * Moves the whole rebuild, including all the preference and resource reads, onto
     * ExecutorHolder. buildItems is public too, and since it publishes with postValue it can also
     * be called directly off the main thread.
     */
    fun refresh() {
        ExecutorHolder.post { buildItems() }
    }

    /**
     * Each call creates new SwitchItem objects and replaces the list, so state held in the old row
     * objects is dropped. Every row's initial state is read from its preference with a default of
     * true. The order of the adds below is the display order. Some rows are added unconditionally,
     * while others are only added if TyreCertification.isSupported accepts their key.
     */
    fun buildItems() {
        val list = ArrayList<SwitchItem>()
        // Configured once per build and captured by the backup row's callback, which passes this
        // same builder to every sync-off call it makes.
        val actionBuilder = ActionBuilder()
        actionBuilder.setSwitchAction(SwitchAction.USER_CLICK)
        actionBuilder.setUserAction(UserAction.USER_CLICK)
        actionBuilder.setDeviceId(DeviceUtils.getDeviceId())

        // Shared by the manage-space and find-device rows. It only stores the change and updates
        // the aggregate row.
        val callback: SwitchChangeCallback = object : SwitchChangeCallback {
            override fun onSwitchChange(
                switchItem: SwitchItem,
                enabled: Boolean,
                changeOld: Boolean
            ) {
                notifyItemChanged(switchItem.key(), enabled, changeOld)
            }
        }

        // The row is created before the support check because the check is made with the row's own
        // key, so a row that is rejected is built and then discarded.
        val manageSpaceItem = SwitchItem.create(
            "key_home_manage_space",
            getStringRes(2131821609),
            PreferenceUtils.getBoolean(getApplication<Application>(), "key_home_manage_space", true), callback
        )
        if (TyreCertification.isSupported(getApplication<Application>(), manageSpaceItem.key())) {
            list.add(manageSpaceItem)
        }

        // Added without a support check. Its callback reports "phone_guardian" visibility on every
        // call, including calls from applyAllSwitch, where notifyItemChanged returns early.
        list.add(
            SwitchItem.create(
                "key_cloud_banner_key_sync_switch_state",
                getStringRes(2131821413),
                PreferenceUtils.getBoolean(
                    getApplication<Application>(),
                    "key_cloud_banner_key_sync_switch_state",
                    true
                ),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                        VisibilityReporter.report(
                            AppContextProvider.getAppContext(),
                            "phone_guardian",
                            "is_visible"
                        )
                    }
                }
            )
        )

        // 数据备份
        val backupProvider = ServiceLocator.getInstance().get(BackupProvider::class.java)
        // A missing BackupProvider and a null id both end up in the same fallback title below.
        // This row's title comes from the provider and not from a string resource.
        val backupId = backupProvider?.getBackupId()
        // Backup is the only row whose callback acts both when it is switched off and when it is
        // switched on.
        val backupItem = SwitchItem.create(
            "key_backup_id_backup_enabled",
            if (backupId == null) "" else backupId,
            PreferenceUtils.getBoolean(
                getApplication<Application>(),
                "key_backup_id_backup_enabled",
                true
            ), object : SwitchChangeCallback {
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                    // 关闭本开关的时候，直接关闭全量备份
                    if (!switchItem.isEnabled()) {
                        // The branch reads the row's state after notifyItemChanged has applied it.
                        // When called from applyAllSwitch, the state was set before the callback.
                        // Switching off calls syncWithCallback for BACKUP with false, the shared
                        // actionBuilder and a new SyncCallback. Switching on only calls startSync.
                        CloudSyncManager.getManager().syncWithCallback(
                            AppContextProvider.getAppContext(),
                            SwitchTypes.BACKUP, false,
                            actionBuilder, SyncCallback()
                        )
                    } else {
                        CloudSyncManager.getManager().startSync(
                            getApplication<Application>(),
                            SwitchTypes.BACKUP
                        )
                    }
                }
            }
        )
        // Gated on the backup key, so the sync calls above can only be reached if this row was
        // added.
        if (TyreCertification.isSupported(getApplication<Application>(), backupItem.key())) {
            list.add(backupItem)
        }

        // 查找设备
        val findDevice = SwitchItem.create(
            "key_home_find_device",
            getStringRes(2131821877),
            PreferenceUtils.getBoolean(getApplication<Application>(), "key_home_find_device", true), callback
        )
        if (TyreCertification.isSupported(getApplication<Application>(), findDevice.key())) {
            list.add(findDevice)
        }

        // 相册设置
        val albumItem = SwitchItem.create(
            "key_gallery_id_key_sync_switch_state",
            getStringRes(2131821662),
            PreferenceUtils.getBoolean(
                getApplication<Application>(),
                "key_gallery_id_key_sync_switch_state",
                true
            ), object : SwitchChangeCallback {
                // The two arguments after the callback, true and "album", are passed straight to
                // SwitchItem.create. The same pattern is used by the contact, note, record,
                // personal safe, calendar, bookmark, Wi-Fi and codebook rows.
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                    // The visibility report is skipped when PrivacyChecker.isExcluded matches the
                    // row's package name. The sync step below does not depend on that check.
                    if (!PrivacyChecker.isExcluded(
                            AppContextProvider.getAppContext(),
                            switchItem.getPackageName()
                        )
                    ) {
                        VisibilityReporter.report(
                            AppContextProvider.getAppContext(),
                            "album",
                            "is_visible"
                        )
                    }
                    // Only switching on starts ALBUM sync. Switching off makes no sync call,
                    // unlike the backup row.
                    if (switchItem.isEnabled()) {
                        CloudSyncManager.getManager().startSync(
                            getApplication<Application>(),
                            SwitchTypes.ALBUM
                        )
                    }
                }
            }, true,
            "album"
        )
        // isFullManage = true
        if (TyreCertification.isSupported(getApplication<Application>(), albumItem.key())) {
            list.add(albumItem)
        }

        // 联系人设置
        val contactItem = SwitchItem.create(
            "key_contact_id_key_sync_switch_state",
            getStringRes(2131821721),
            PreferenceUtils.getBoolean(
                getApplication<Application>(),
                "key_contact_id_key_sync_switch_state",
                true
            ), object : SwitchChangeCallback {
                // Same steps as the album row: store the change, report "contact" visibility
                // unless the package is excluded, and start CONTACT sync only when the row is
                // enabled.
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                    if (!PrivacyChecker.isExcluded(
                            AppContextProvider.getAppContext(),
                            switchItem.getPackageName()
                        )
                    ) {
                        VisibilityReporter.report(
                            AppContextProvider.getAppContext(),
                            "contact",
                            "is_visible"
                        )
                    }
                    if (switchItem.isEnabled()) {
                        CloudSyncManager.getManager().startSync(
                            getApplication<Application>(),
                            SwitchTypes.CONTACT
                        )
                    }
                }
            }, true,
            "contact"
        )
        // isFullManage = true
        if (TyreCertification.isSupported(getApplication<Application>(), contactItem.key())) {
            list.add(contactItem)
        }

        // 便签设置
        val noteItem = SwitchItem.create(
            "key_note_id_key_sync_switch_state",
            getStringRes(2131822264),
            PreferenceUtils.getBoolean(getApplication<Application>(), "key_note_id_key_sync_switch_state", true),
            object : SwitchChangeCallback {
                // Starts NOTE sync when the row is enabled and makes no visibility report.
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                    if (switchItem.isEnabled()) {
                        CloudSyncManager.getManager().startSync(
                            getApplication<Application>(),
                            SwitchTypes.NOTE
                        )
                    }
                }
            }, true,
            "note"
        )
        // isFullManage = true
        if (TyreCertification.isSupported(getApplication<Application>(), noteItem.key())) {
            list.add(noteItem)
        }

        val recordItem = SwitchItem.create(
            "key_record_id_key_sync_switch_state",
            getStringRes(2131822406),
            PreferenceUtils.getBoolean(getApplication<Application>(), "key_record_id_key_sync_switch_state", true),
            object : SwitchChangeCallback {
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    // Like the note row, with RECORD sync and no visibility report.
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                    if (switchItem.isEnabled()) {
                        CloudSyncManager.getManager().startSync(
                            getApplication<Application>(),
                            SwitchTypes.RECORD
                        )
                    }
                }
            }, true,
            "record"
        )
        if (TyreCertification.isSupported(getApplication<Application>(), recordItem.key())) {
            list.add(recordItem)
        }

        // 私密保险箱设置
        val personalsafeItem = SwitchItem.create(
            "key_personalsafe_id_key_sync_switch_state",
            getStringRes(2131822381),
            PreferenceUtils.getBoolean(
                getApplication<Application>(),
                "key_personalsafe_id_key_sync_switch_state",
                true
            ), object : SwitchChangeCallback {
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    // Store the change, report "privatesafe" unless the package is excluded, then
                    // start PERSONAL_SAFE sync if the row is enabled.
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                    if (!PrivacyChecker.isExcluded(
                            AppContextProvider.getAppContext(),
                            switchItem.getPackageName()
                        )
                    ) {
                        VisibilityReporter.report(
                            AppContextProvider.getAppContext(),
                            "privatesafe",
                            "is_visible"
                        )
                    }
                    if (switchItem.isEnabled()) {
                        CloudSyncManager.getManager().startSync(
                            getApplication<Application>(),
                            SwitchTypes.PERSONAL_SAFE
                        )
                    }
                }
            }, true,
            "privatesafe"
        )
        if (TyreCertification.isSupported(getApplication<Application>(), personalsafeItem.key())) {
            list.add(personalsafeItem)
        }

        // 日历设置
        val calendarItem = SwitchItem.create(
            "key_calendar_id_key_sync_switch_state",
            getStringRes(2131821081),
            PreferenceUtils.getBoolean(getApplication<Application>(), "key_calendar_id_key_sync_switch_state", true),
            object : SwitchChangeCallback {
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    // Same steps for calendar, with the report and the sync both keyed to
                    // calendar.
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                    if (!PrivacyChecker.isExcluded(
                            AppContextProvider.getAppContext(),
                            switchItem.getPackageName()
                        )
                    ) {
                        VisibilityReporter.report(
                            AppContextProvider.getAppContext(),
                            "calendar",
                            "is_visible"
                        )
                    }
                    if (switchItem.isEnabled()) {
                        CloudSyncManager.getManager().startSync(
                            getApplication<Application>(),
                            SwitchTypes.CALENDAR
                        )
                    }
                }
            }, true,
            "calendar"
        )
        if (TyreCertification.isSupported(
                getApplication<Application>(),
                calendarItem.key()
            )
        ) {
            list.add(calendarItem)
        }

        // 浏览器收藏设置
        val bookmarkItem = SwitchItem.create(
            "key_bookmark_id_key_sync_switch_state",
            getStringRes(2131821060),
            PreferenceUtils.getBoolean(
                getApplication<Application>(),
                "key_bookmark_id_key_sync_switch_state",
                true
            ), object : SwitchChangeCallback {
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    // Same steps for bookmark. The row is added only if its key passes the support
                    // check.
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                    if (!PrivacyChecker.isExcluded(
                            AppContextProvider.getAppContext(),
                            switchItem.getPackageName()
                        )
                    ) {
                        VisibilityReporter.report(
                            AppContextProvider.getAppContext(),
                            "bookmark",
                            "is_visible"
                        )
                    }
                    if (switchItem.isEnabled()) {
                        CloudSyncManager.getManager().startSync(
                            getApplication<Application>(),
                            SwitchTypes.BOOKMARK
                        )
                    }
                }
            }, true, "bookmark"
        )
        if (TyreCertification.isSupported(getApplication<Application>(), bookmarkItem.key())) {
            list.add(bookmarkItem)
        }
        // The Wi-Fi row is added with no support check. Its callback starts WIFI sync when enabled
        // and makes no visibility report.
        list.add(
            SwitchItem.create(
                "key_wifi_id_key_sync_switch_state",
                getStringRes(2131822837),
                PreferenceUtils.getBoolean(getApplication<Application>(), "key_wifi_id_key_sync_switch_state", true),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                        if (switchItem.isEnabled()) {
                            CloudSyncManager.getManager().startSync(
                                getApplication<Application>(),
                                SwitchTypes.WIFI
                            )
                        }
                    }
                }, true, "wifi"
            )
        )

        // 密码本设置
        val codebookItem = SwitchItem.create(
            "key_codebook_id_key_sync_switch_state",
            getStringRes(2131821701),
            PreferenceUtils.getBoolean(
                getApplication<Application>(),
                "key_codebook_id_key_sync_switch_state",
                true
            ), object : SwitchChangeCallback {
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    // Same steps for codebook: report unless the package is excluded, then start
                    // CODEBOOK sync if enabled.
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                    if (!PrivacyChecker.isExcluded(
                            AppContextProvider.getAppContext(),
                            switchItem.getPackageName()
                        )
                    ) {
                        VisibilityReporter.report(
                            AppContextProvider.getAppContext(),
                            "codebook",
                            "is_visible"
                        )
                    }
                    if (switchItem.isEnabled()) {
                        CloudSyncManager.getManager().startSync(
                            getApplication<Application>(),
                            SwitchTypes.CODEBOOK
                        )
                    }
                }
            }, true,
            "codebook"
        )
        if (TyreCertification.isSupported(
                getApplication<Application>(),
                codebookItem.key()
            )
        ) {
            list.add(codebookItem)
        }

        // 2G-3G-4G网络备份
        list.add(
            SwitchItem.create(
                "is_gprs_use_enable", getStringRes(
                    2131821427
                ), PreferenceUtils.getBoolean(getApplication<Application>(), "is_gprs_use_enable", true),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        // This row and the next four are added with no support check, and their
                        // callbacks only store the change and update the aggregate row.
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                    }
                }
            )
        )
        list.add(
            SwitchItem.create(
                "key_more_restore_key_sync_switch_state", getStringRes(
                    2131821600
                ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_more_restore_key_sync_switch_state", true),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                    }
                }
            )
        )
        list.add(
            SwitchItem.create(
                "key_home_recovery_contact", getStringRes(
                    2131821887
                ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_home_recovery_contact", true),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                    }
                }
            )
        )
        // Uses the same string resource as the "key_mine_help_center" row further down, but the
        // two are stored under separate keys and switch independently.
        list.add(
            SwitchItem.create(
                "key_home_help_center", getStringRes(
                    2131821500
                ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_home_help_center", true),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                    }
                }
            )
        )
        list.add(
            SwitchItem.create(
                "key_cloud_wap_key_sync_switch_state", getStringRes(
                    2131821699
                ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_cloud_wap_key_sync_switch_state", true),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                    }
                }
            )
        )

        // 账户设置
        val accountItem = SwitchItem.create(
            "key_account_login_key_sync_switch_state", getStringRes(
                2131820581
            ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_account_login_key_sync_switch_state", true),
            object : SwitchChangeCallback {
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                }
            }
        )
        // The account row is gated and its callback only stores the change.
        if (TyreCertification.isSupported(getApplication<Application>(), accountItem.key())
        ) {
            list.add(accountItem)
        }

        // 我的订单设置
        list.add(
            SwitchItem.create(
                "key_mine_order", getStringRes(
                    2131821531
                ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_mine_order", true),
                object : SwitchChangeCallback {
                    // The order, discount, help-center and lucky-center rows that follow are added
                    // with no support check and only store their changes.
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                    }
                }
            )
        )

        // 我的优惠设置
        list.add(
            SwitchItem.create(
                "key_mine_discount", getStringRes(
                    2131821528
                ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_mine_discount", true),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                    }
                }
            )
        )
        // Shares its title resource with "key_home_help_center" but keeps its own preference key.
        list.add(
            SwitchItem.create(
                "key_mine_help_center", getStringRes(
                    2131821500
                ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_mine_help_center", true),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                    }
                }
            )
        )
        list.add(
            SwitchItem.create(
                "key_mine_lucky_center", getStringRes(
                    2131821700
                ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_mine_lucky_center", true),
                object : SwitchChangeCallback {
                    override fun onSwitchChange(
                        switchItem: SwitchItem,
                        enabled: Boolean,
                        changeOld: Boolean
                    ) {
                        notifyItemChanged(switchItem.key(), enabled, changeOld)
                    }
                }
            )
        )

        // Created before its support check, like the other gated rows, and uses only the basic
        // store-and-update callback.
        val onlineServerItem = SwitchItem.create(
            "key_home_online_server", getStringRes(
                2131821878
            ), PreferenceUtils.getBoolean(getApplication<Application>(), "key_home_online_server", true),
            object : SwitchChangeCallback {
                override fun onSwitchChange(
                    switchItem: SwitchItem,
                    enabled: Boolean,
                    changeOld: Boolean
                ) {
                    notifyItemChanged(switchItem.key(), enabled, changeOld)
                }
            }
        )
        if (TyreCertification.isSupported(
                getApplication<Application>(),
                onlineServerItem.key()
            )
        ) {
            list.add(onlineServerItem)
        }
        // The aggregate is computed from the rows added so far, which never include itself, and it
        // is appended last. Putting it last keeps the main rows in build order ahead of it.
        list.add(buildAllSwitch(list))
        // Replaces the whole list in one post, so observers never see a partly built list.
        items.postValue(list)
    }

    // 全量备份的回调
    class SyncCallback : ResultCallback {
        /**
         * Each message from the sync call is shown as a toast on the application context. A new
         * instance is created for every backup-off call.
         */
        override fun onMessage(message: String) {
            ToastUtils.showToast(AppContextProvider.getAppContext(), message)
        }

        /**
         * No feedback is given on success. Only messages passed to onMessage reach the user.
         */
        override fun onSuccess() {
            // no-op
        }
    }
}
