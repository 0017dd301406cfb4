/*
 * Shows the cloud storage management screen as a RecyclerView list fed by a StorageViewModel, and
 * reacts to the click and network events that the view model publishes. setupContent builds the
 * views, then initData creates the view model and adapter, then observeViewModel subscribes to
 * them, so the subscriptions need the view model to exist first. When offline at start no view
 * model is created, and every later null-safe call on it does nothing. Each onResume posts a
 * refresh, and the resulting item list replaces the adapter data and can trigger a one-time scroll
 * to the top. The share-master tip and the upgrade-storage dialog share one stored tip timestamp
 * in BackupSpUtils, and appear only when the screen was opened with an intent action.
 */
package com.heytap.cloud.homepage.activity

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.heytap.cloud.R
import com.cloud.base.commonsdk.baseutils.NetworkUtil
import com.cloud.base.commonsdk.baseutils.ToastUtil
import com.cloud.base.commonsdk.baseutils.ToastUtil2
import com.cloud.base.commonsdk.baseutils.PageJumpUtils
import com.cloud.base.commonsdk.baseutils.BackupSpUtils
import com.cloud.base.commonsdk.baseutils.ActivityLauncher
import com.cloud.base.commonsdk.protocol.storage.SpaceFullResponse
import com.heytap.cloud.base.BaseStorageActivity
import com.heytap.cloud.cloud_daltatix.R as HomeR
import com.heytap.cloud.homepage.model.BaseStorageItemData
import com.heytap.cloud.homepage.model.ClickEventData
import com.heytap.cloud.homepage.model.ExpandEvent
import com.heytap.cloud.homepage.model.FamilyEvent
import com.heytap.cloud.homepage.model.LevelUpEvent
import com.heytap.cloud.homepage.model.QuickJumpEvent
import com.heytap.cloud.homepage.model.UseExpandItemData
import com.heytap.cloud.model.BooleanRespEvent
import com.heytap.cloud.model.IntRespEvent
import com.heytap.cloud.model.NetEventData
import com.heytap.cloud.model.StringRespEvent
import com.heytap.cloud.webext.CloudWebExtActivity
import com.heytap.nearx.uikit.widget.NearRecyclerView
import com.heytap.nearx.uikit.widget.dialogview.NearAlertDialogBuilder
import adapter.StorageListAdapter
import backup.BackUpManager
import track.StorageStatsTracker
import viewmodel.StorageViewModel
import stats.StatsReporter
import app.contract.DialogFactory
import advert.AdvertUtils
import logging.Logger
import n1.AppRouter
import app.support.AppContextHolder
import p4.ImmersiveUtils
import com.heytap.cloud.commonbase.utils.StatusBarUtils

class StorageSettingsActivityV0 : BaseStorageActivity() {
    /**
     * Stays null when initData returns early for lack of network; every use goes through ?., so
     * those calls are skipped in that case.
     */
    private var storageViewModel: StorageViewModel? = null

    /**
     * Created right after the view model, so it is also null when the screen started offline.
     */
    private var listAdapter: StorageListAdapter? = null

    /**
     * True when the launching intent carried a non-empty action; the share-master tip and the
     * upgrade dialog are shown only in that case.
     */
    private var hasIntentAction = false

    // three days
    private val tipIntervalMs = 259200000L

    /**
     * Set in onResume and read in onPause to report the stay in milliseconds, e.g. resumed at
     * 10000 and paused at 25000 reports "15000".
     */
    private var lastResumeTime: Long = 0

    /**
     * Starts true so the first item-list delivery scrolls to the top; scrollToTopOnce clears it,
     * so later refreshes keep the user's scroll position.
     */
    private var scrollToTopPending: Boolean = true

    /**
     * Confirm handler for the add-family dialog. The loading dialog it opens is hidden in
     * handleNetEvent when a boolean response of type 1 or 2 arrives.
     */
    private val onFamilyDialogConfirm = object : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            showLoadingDialog(false, 0)
            storageViewModel?.useShareSpace()
            dialog?.dismiss()
        }
    }

    private fun showAddFamilyDialog(shareSpaceDetail: SpaceFullResponse.ShareSpaceDetailVO) {
        // A share space of zero MB leaves nothing to offer, so no dialog is shown.
        if (shareSpaceDetail.shareSpaceSizeMb == 0) {
            return
        }

        val spaceTex = BackUpManager.getShareSpaceSize()
        var shareSpace = ""
        // Chooses the buy or donate wording depending on whether shared space is available; both
        // embed the size string from BackUpManager.
        if (shareSpaceDetail.shareSpaceAvailable) {
            shareSpace = String.format(getString(HomeR.string.cloud_storage_package_buy), spaceTex!!)
        } else {
            shareSpace = String.format(getString(HomeR.string.cloud_storage_package_donate), spaceTex)
        }
        val dialogContent = String.format(getString(HomeR.string.cloud_storage_add_family_tip), shareSpace)
        // The dialog is built first and shown only if the activity is still active, so nothing is
        // shown on a screen that has gone inactive.
        val dialog = DialogFactory.createDialog(
            this,
            true,
            null,
            dialogContent,
            "",
            getString(HomeR.string.btn_text_use),
            onFamilyDialogConfirm,
            getString(HomeR.string.cancel),
            onDialogCancel,
            "",
            null,
            null)

        if (!this.isActivityActive()) {
            return
        }
        dialog.show()
    }

    /**
     * As a property this is initialized with the instance, before any dialog can be created, even
     * though it is declared after showAddFamilyDialog.
     */
    private val onDialogCancel: DialogInterface.OnClickListener = object : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    private fun initData() {
        // Without a network only the error view is shown; the adapter, layout manager and view
        // model are never set up.
        if (!NetworkUtil.isNetworkConnected(this)) {
            showErrorView()
            return
        }
        // A ViewModelProvider scoped to this activity returns the same StorageViewModel for this
        // activity's ViewModelStore.
        storageViewModel = ViewModelProvider(this).get(StorageViewModel::class.java)
        listAdapter = StorageListAdapter(storageViewModel!!)
        val layout = LinearLayoutManager(this)
        layout.orientation = LinearLayoutManager.VERTICAL

        recyclerView?.layoutManager = layout
        recyclerView?.adapter = listAdapter
        var action: String? = intent.action
        hasIntentAction = !TextUtils.isEmpty(action)

        // Cached items from BackUpManager fill the list at once. With no cache a loading view
        // stays until the item-list observer delivers data.
        if (BackUpManager.getCachedItems().size > 0) {
            showContentView()
            hidePromptView()
            listAdapter?.setData(BackUpManager.getCachedItems())
        } else {
            showLoadingView()
        }

        // Posted so that the scroll runs after the RecyclerView has been laid out with the new
        // adapter.
        recyclerView?.post { scrollToTop() }
    }

    /**
     * Used for family status 4: shows a loading dialog and asks the view model to refresh the
     * family status.
     */
    private fun reloadStorageData() {
        showLoadingDialog(false, 0)
        storageViewModel?.refreshFamilyStatus()
    }

    private fun scrollToTop() {
        recyclerView?.scrollToPosition(0)
    }

    /**
     * Dispatches on the click event type after a network check; when offline, every type only
     * shows a no-network toast. Type 1 is the level-up item, 2 family space, 3 backup, 4 storage
     * list, 5 expand toggle and 6 a quick-jump URL. Null or unknown types do nothing.
     */
    private fun handleClickEvent(data: ClickEventData?) {
        Logger.debug(tag, "handleClickEvent=   ${data?.eventType}")
        if (!NetworkUtil.isNetworkConnected(this@StorageSettingsActivityV0)) {
            ToastUtil2.showToast(this@StorageSettingsActivityV0, this@StorageSettingsActivityV0.getString(HomeR.string.no_network))
            return
        }
        when (data?.eventType) {
            1 -> {
                try {
                    StorageStatsTracker.trackLevelUpClick()
                    val re = (data as? LevelUpEvent)?.levelUpItem
                    // The stats title prefers the subtitle only when it is non-empty and star is
                    // enabled; otherwise it uses the item title, e.g. an empty subtitle gives the
                    // title.
                    val adTitle = re?.subTitle.let {
                        if (it != null && it.isNotEmpty() && AdvertUtils.isStarEnabled()) {
                            it
                        } else {
                            re?.title
                        }
                    }
                    // The star route needs a URL, an app type and star enabled. It reports the
                    // click with the item's trackId and returns; otherwise the view model opens
                    // the upgrade page and the click is reported without an id.
                    if (re != null && !TextUtils.isEmpty(re.url) && !TextUtils.isEmpty(re.appType)
                        && AdvertUtils.isStarEnabled()
                    ) {
                        Logger.debug(tag, "click cloudLevelUp route to star")
                        val entityId = re.trackId
                        AdvertUtils.openStar(this, re.url!!, re.appType!!)
                        StatsReporter.reportAdClick("manage_adv_click", "manage", entityId, adTitle)
                        return
                    }
                    storageViewModel?.openStorageUpgrade()
                    StatsReporter.reportAdClick("manage_adv_click", "manage", null, adTitle)
                } catch (ex: Exception) {
                    Logger.error(tag, "start StorageUpActivity failed. error = ${ex.message}")
                }
            }
            2 -> {
                if (data is FamilyEvent) {
                    // familyStatus 1 opens family sharing, 2 offers joining the family, 4 reloads
                    // the status, and any other value opens BackUpManager's next URL and reports
                    // that click. The family click is tracked for every status.
                    when (data.shareSpaceDetail.familyStatus) {
                        1 -> {
                            PageJumpUtils.openFamilyShare(this)
                        }
                        2 -> {
                            showAddFamilyDialog(data.shareSpaceDetail)
                        }
                        4 -> {
                            reloadStorageData()
                        }
                        else -> {
                            openNextUrl()
                            StatsReporter.reportClick("cloud_drive_check_homespace", "homepage")
                        }
                    }
                    StorageStatsTracker.trackFamilyClick()
                }
            }
            3 -> {
                // A backup already running blocks starting another one, and a toast is shown
                // instead.
                if (BackUpManager.isBackingUp()) {
                    ToastUtil2.showToastRes(AppContextHolder.appContext, HomeR.string.backuping_cant_backup)
                    return
                }
                AppRouter.getInstance().startBackup(this@StorageSettingsActivityV0)
                StorageStatsTracker.trackBackupClick()
            }
            4 -> {
                AppRouter.getInstance().startStorageList(this@StorageSettingsActivityV0)
                StorageStatsTracker.trackStorageListClick()
            }
            5 -> {
                if (data is ExpandEvent) {
                    // The expand flag is copied onto the adapter's type-4 item only when that item
                    // is a UseExpandItemData, yet the item is redrawn whenever it exists. The
                    // expand click is tracked even when the event or item is missing.
                    val itemData: BaseStorageItemData? = listAdapter?.getItemByType(4)
                    if (itemData != null) {
                        if (itemData is UseExpandItemData) {
                            itemData.isExpand = data.isExpand
                        }
                        listAdapter?.updateItem(itemData)
                    }
                }
                StorageStatsTracker.trackExpandClick()
            }
            6 -> {
                // jumpByUrl returning false means the URL was not handled, so an invalid-link
                // toast is shown.
                if (data is QuickJumpEvent && !PageJumpUtils.jumpByUrl(this, data.url)) {
                    ToastUtil.show(AppContextHolder.appContext, getString(HomeR.string.cloud_msg_invalid_link))
                }
            }
        }
    }

    /**
     * Type 0 opens a non-empty URL in CloudWebExtActivity. Types 1 and 2 refresh only on success,
     * but they hide the loading dialog whatever the result. Type 3 passes the status to zip, and
     * other types are ignored.
     */
    private fun handleNetEvent(data: NetEventData?) {
        Logger.debug(tag, "handleNetEvent=   ${data?.eventType}")

        when (data?.eventType) {
            0 ->
                if (data is StringRespEvent && !TextUtils.isEmpty(data.data)) {
                    ActivityLauncher.startWithUrl(
                        this@StorageSettingsActivityV0,
                        CloudWebExtActivity::class.java,
                        data.data,
                        ""
                    )
                }
            1 ->
                if (data is BooleanRespEvent) {
                    if (data.isSuccess) {
                        requestRefresh()
                    }
                    hideLoadingDialog()
                }
            2 -> {
                if (data is BooleanRespEvent) {
                    if (data.isSuccess) {
                        requestRefresh()
                    }
                    hideLoadingDialog()
                }
            }
            // Share alert status change.
            3 ->
                zip(data as? IntRespEvent)
        }
    }

    /**
     * Status 4 offers the upgrade dialog to users without a paid package, and status 6 shows the
     * share-master tip. Other statuses and a null event do nothing.
     */
    private fun zip(event: IntRespEvent?) {
        if (event != null) {
            when (event.status) {
                4 -> {
                    if (!BackUpManager.hasPaidPackage()) {
                        val field = BackUpManager.getShareSpaceSize()
                        // Drops the last three characters of the share-space size string and
                        // parses the rest, e.g. "200" followed by any three characters gives 200.
                        // A remainder that is not a number is logged instead of showing the
                        // dialog.
                        val split: String = field.subSequence(0, field.length - 3).toString()
                        try {
                            val total = split.toInt()
                            showUpdateStorageDialog(total)
                        } catch (ex: Exception) {
                            Logger.error(tag, ex.message)
                        }
                    }
                }
                6 -> {
                    showShareMasterTip()
                }
            }
        }

    }

    private var tag: String = "StorageSettingsActivityV0"

    /**
     * Needs an intent action, a live activity, and more than tipIntervalMs since the stored tip
     * time. The time is saved right after showing, so the next tip waits a full interval.
     */
    private fun showShareMasterTip() {
        if (!this.hasIntentAction || this.isDestroyed) {
            return
        }
        val time = System.currentTimeMillis()
        // The check uses <=, so with a stored time of 0 and now equal to tipIntervalMs it still
        // returns; one millisecond later the tip shows.
        if (time - BackupSpUtils.getShareTipTime(AppContextHolder.appContext) <= tipIntervalMs) {
            return
        }

        val message: String = getString(
            HomeR.string.cloud_storage_share_master_no_share_tips)
        DialogFactory.createDialog(
            this,
            false,
            null,
            message,
            null,
            null,
            null,
            getString(HomeR.string.I_see),
            null,
            null,
            null,
            null).show()
        BackupSpUtils.setShareTipTime(AppContextHolder.appContext, time)
    }

    /**
     * Subscribes to four LiveData streams with this activity as lifecycle owner, so callbacks
     * arrive only while the activity is started and stop when it is destroyed. All of this is
     * skipped if initData returned early.
     */
    private fun observeViewModel() {
        storageViewModel?.getDataHolder()?.getItemList()?.observe(
            this,
            object : Observer<List<BaseStorageItemData>> {
                override fun onChanged(data: List<BaseStorageItemData>) {
                    Logger.debug(tag, "refreshAll  ")
                    // An empty list switches to the empty view and hides the RecyclerView; a
                    // non-empty list makes it visible again and replaces the adapter data.
                    if (data.size > 0) {
                        showContentView()
                        hidePromptView()
                        this@StorageSettingsActivityV0.recyclerView?.visibility = View.VISIBLE
                        listAdapter?.setData(data)
                    } else {
                        showEmptyView()
                        this@StorageSettingsActivityV0.recyclerView?.visibility = View.GONE
                    }

                    // Every delivery checks the flag, but scrollToTopOnce clears it, so only
                    // deliveries before the first posted scroll runs will scroll.
                    if (scrollToTopPending) {
                        recyclerView?.post { scrollToTopOnce() }
                    }
                }
            }
        )

        storageViewModel?.getDataHolder()?.getClickEvent()?.observe(
            this,
            object : Observer<ClickEventData> {
                override fun onChanged(data: ClickEventData?) {
                    Logger.debug(tag, "handleClickEvent=   ${data?.eventType}")
                    handleClickEvent(data)
                }
            }
        )

        storageViewModel?.getDataHolder()?.getExpandItem()?.observe(
            this,
            object : Observer<UseExpandItemData> {
                // Expand-item updates redraw just that item instead of resetting the whole list.
                override fun onChanged(data: UseExpandItemData) {
                    listAdapter?.updateItem(data)
                }
            }
        )

        storageViewModel?.getDataHolder()?.getNetEvent()?.observe(
            this,
            object : Observer<NetEventData> {
                override fun onChanged(data: NetEventData?) {
                    handleNetEvent(data)
                }
            }
        )
    }

    /**
     * Assigned in initViews before initData attaches the adapter and layout manager to it.
     */
    private var recyclerView: NearRecyclerView? = null

    private fun initViews() {
        // Sets the title, finds the list, and applies the immersive, transparent status bar and
        // navigation bar colour setup.
        val titleName = resources.getString(HomeR.string.cloud_setting_manager_storage)
        setTitle(titleName)
        recyclerView = findViewById(HomeR.id.recycler_view)
        ImmersiveUtils.setup(this)
        StatusBarUtils.setStatusBarTransparent(window)
        StatusBarUtils.setNavigationBarColor(this, R.color.cloud_home_bg_color, false)
    }

    private fun openNextUrl() {
        // The URL comes from BackUpManager; an empty one is only logged.
        val url = BackUpManager.getNextUrl()
        if (!TextUtils.isEmpty(url)) {
            ActivityLauncher.startWithUrl(this, CloudWebExtActivity::class.java, url, "")
        } else {
            Logger.error(tag, "mNextUrl is empty.")
        }
    }

    private fun requestRefresh() {
        // Defers the view-model refresh through the base class's postTask instead of calling it
        // directly.
        postTask { refreshViewModel() }
    }

    private fun refreshViewModel() {
        storageViewModel?.refresh()
    }

    override fun getLayoutResId(): Int {
        return HomeR.layout.manager_cloud_storage_recyclerview
    }

    private fun showUpdateStorageDialog(totalSpace: Int) {
        // Gated like the share-master tip: it needs an intent action, an active activity, and more
        // than tipIntervalMs since the shared tip time, which is updated after showing.
        if (!this.hasIntentAction || !this.isActivityActive()) {
            return
        }

        val now = System.currentTimeMillis()
        if (now - BackupSpUtils.getShareTipTime(AppContextHolder.appContext) <= this.tipIntervalMs) {
            return
        }
        val backupPopupConfig = BackUpManager.getFamilyStarData()

        var starUrl: CharSequence? = null
        var starAppType: CharSequence? = null
        var messageId: CharSequence? = null
        // Star data is kept only when its URL and app type are non-empty and star is enabled.
        // Otherwise all three values stay null, and the confirm button falls back to the upgrade
        // page.
        if (backupPopupConfig != null) {
            val url = backupPopupConfig.starUrl
            val appType = backupPopupConfig.starAppType
            if (!url.isNullOrEmpty() && !appType.isNullOrEmpty() && AdvertUtils.isStarEnabled()) {
                starUrl = backupPopupConfig.starUrl
                starAppType = backupPopupConfig.starAppType
                messageId = backupPopupConfig.messageId
            }
        }
        // Both listeners capture the values chosen above, so a click uses the config as it was
        // read when the dialog was built.
        val positiveListener = DialogInterface.OnClickListener { dialog, _ ->
            this.onStarDialogConfirm(starUrl, starAppType, messageId, dialog, 0)
        }

        val negtiveListener = DialogInterface.OnClickListener { dialog, _ ->
            this.onStarDialogCancel(messageId, dialog, 0)
        }

        val content = backupPopupConfig?.dialogMessage
        val buttonContent = backupPopupConfig?.dialogButtonText
        var message = ""
        var buttonText = ""
        // Configured message and button text are used only when both are present and star is
        // enabled. Otherwise the localized free-package text with totalSpace and the default
        // upgrade label are used.
        if (!content.isNullOrEmpty() && !buttonContent.isNullOrEmpty() && AdvertUtils.isStarEnabled()) {
            message = content
            buttonText = buttonContent
        } else {
            message =
                String.format(
                    this.getString(HomeR.string.cloud_storage_share_free_package_tips),
                    totalSpace
                )
            buttonText = this.getString(HomeR.string.btn_cloud_update_storage)
        }
        val updateStorageDialog =
            NearAlertDialogBuilder(this)
                .setTitle(message)
                .setPositiveButton(buttonText, positiveListener)
                .setNegativeButton(getString(HomeR.string.cancel), negtiveListener)
                .setOnDismissListener(null)
                .create()
        updateStorageDialog.show()
        // Reports the view with messageId, which stays null when star data was not used.
        StatsReporter.reportAdView(
            "family_share_adv_pop_view",
            "manage",
            messageId as String?,
        )
        BackupSpUtils.setShareTipTime(AppContextHolder.appContext, now)
    }

    private fun onStarDialogConfirm(
        starUrl: CharSequence?,
        starAppType: CharSequence?,
        messageId: CharSequence?,
        dialog: DialogInterface,
        which: Int
    ) {
        // With star data the star target opens. Otherwise the view model's upgrade page opens and
        // any failure is logged. Both paths report a click with value 1 and dismiss the dialog.
        if (!starUrl.isNullOrEmpty() && !starAppType.isNullOrEmpty()) {
            AdvertUtils.openStar(this@StorageSettingsActivityV0, starUrl?.toString()!!, starAppType?.toString()!!)
            StatsReporter.reportPopClick(
                "family_share_adv_pop_click",
                "manage",
                messageId as String?,
                1)
            dialog.dismiss()
            return
        }
        try {
            this@StorageSettingsActivityV0.storageViewModel?.openStorageUpgrade()
        } catch (ex: Exception) {
            Logger.error(
                tag,
                "start StorageUpActivity failed. error = ${ex.message}")
        }
        StatsReporter.reportPopClick(
            "family_share_adv_pop_click",
            "manage",
            messageId as String?,
            1)
        dialog.dismiss()
    }

    private fun onStarDialogCancel(
        messageId: CharSequence?,
        dialog: DialogInterface,
        which: Int
    ) {
        // Cancel reports the same popup click event with value 0, then dismisses.
        StatsReporter.reportPopClick(
            "family_share_adv_pop_click",
            "manage",
            messageId as String?,
            0)
        dialog.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        storageViewModel?.onCleared()
    }

    /**
     * Order matters: initViews finds the RecyclerView that initData configures, and initData
     * creates the view model that observeViewModel subscribes to.
     */
    override fun setupContent(savedInstanceState: Bundle?) {
        initViews()
        initData()
        observeViewModel()
    }

    override fun onPause() {
        super.onPause()

        // Reports the time since the last onResume as a string of milliseconds.
        StorageStatsTracker.trackStayDuration((System.currentTimeMillis() - lastResumeTime).toString())
    }

    override fun onResume() {
        super.onResume()
        Logger.debug(tag, "onResume   ")
        // Every resume, the first one included, requests a refresh, so data reloads when the user
        // returns from pages opened here.
        requestRefresh()
        lastResumeTime = System.currentTimeMillis()
    }

    private fun scrollToTopOnce() {
        // Clears the pending flag after the first scroll so later list updates keep their
        // position.
        recyclerView?.scrollToPosition(0)
        scrollToTopPending = false
    }
}
