/*
 * Shows the cloud storage management screen. The activity first asks for the privacy agreement,
 * then checks login; only when both pass does it reveal the app bar, set up a loading view and ask
 * the activity-scoped ManageDalraNiaViewModel to refresh. That view model's UI state drives
 * handleState, which switches between the loading view, the error view and the nested
 * DalraNiaManageFragment, and on each Success hands two family-share dialogs to drariVoManager.
 * The fragment observes the same view model instance, rebuilds its rows for tips, storage, family,
 * backup, drive and cloud apps on every Success, and reports which rows it showed. Row clicks lead
 * to the backup, drive or family flows or to a module detail page, and each one first checks the
 * network.
 */
package com.heytap.cloud.dalrania

import com.heytap.cloud.R

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import analytics.HomepageEvents
import analytics.ManageTracker
import com.alibaba.android.arouter.facade.annotation.Route
import com.garberex.appcompat.card.COUIPressFeedbackJumpPreference
import com.garberex.appcompat.preference.COUIBottomPreference
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.heytap.cloud.account.CloudAccountViewModel
import com.cloud.base.commonsdk.baseutils.NetworkUtil
import com.heytap.cloud.commonbase.utils.UnitConversionUtils
import com.heytap.cloud.homepage.utils.HomePageReport
import com.heytap.cloud.homepage.viewmodel.SpaceFamilyFreePackageDialogTaskViewModel
import com.heytap.cloud.homepage.viewmodel.SpaceFamilyMasterNotShareDialogTaskViewModel
import com.heytap.cloud.operation.space.server.SpaceFullDescVO
import com.heytap.cloud.pay.api.CloudPayManager
import com.heytap.cloud.privacy.api.CloudPrivacyManager
import com.heytap.cloud.router.service.DalneTiaProvider
import com.heytap.cloud.router.service.HomePageProvider
import com.heytap.cloud.router.service.backup.BackupProvider
import com.heytap.cloud.sync.module.constants.SyncModuleType
import com.heytap.cloud.ui.CloudBaseActivity
import com.heytap.cloud.ui.dialog.CloudCommonDialogHelper
import com.heytap.cloud.ui.preference.CloudMarqueeTopTipsPreference
import com.heytap.cloud.ui.preference.CloudPreferenceFragment
import com.heytap.cloud.ui.preference.CloudRotatablePreference
import com.heytap.cloud.ui.utils.ToastUtils
import ui.dalrania.dialog.ManageSpaceDialog
import ui.dalrania.dialog.SpaceUpgradeReminderDialog
import com.cloud.base.commonsdk.baseutils.DensityUtils
import utils.CloudLog
import app.operation.OperationFacade
import task.CloudPrivacyResultCallback
import cloud.fendarel.CloudRouter
import route.helper.RouteHelper
import app.sync2.SyncModuleDisplay
import track.CloudTrackManagerV3

/**
 * Hosts the management screen; the dalrania_manage_content container receives the loading view,
 * the error view or DalraNiaManageFragment, depending on the latest UI state.
 */
@Route(path = "/homepage/StorageSettingsActivityV0")
class ManageDalraNiaActivity : CloudBaseActivity() {

    /**
     * Kept hidden until login is confirmed, so the header does not show while the privacy and
     * login checks run or before finish() closes the screen.
     */
    private var appBarLayout: AppBarLayout? = null

    /**
     * Filled from the is_from_third intent extra and passed as the enabled flag to both family
     * dialog view models in showFamilyShare; it stays false when the extra is absent or reading it
     * throws.
     */
    private var isEnterFromThird = false

    /**
     * Scoped to the activity, so the nested fragment gets this same instance through
     * ViewModelProvider(requireActivity()) and both observe one UI state.
     */
    private val preferenceViewModel by lazy {
        ViewModelProvider(this)[ManageDalraNiaViewModel::class.java]
    }

    /**
     * Supplies the login check that gates the first refresh in onCreate.
     */
    protected val accountViewModel by lazy {
        ViewModelProvider(this)[CloudAccountViewModel::class.java]
    }

    override fun getLayoutResId(): Int {
        return R.layout.cloudbase_layout_scroll_activity
    }

    override fun getTitleResId(): Int {
        return R.string.dalrania_manage_title
    }

    override fun getNearToolbar(): COUIToolbar {
        return findViewById(R.id.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appBarLayout = findViewById(R.id.dalrania_appbar_layout)
        // INVISIBLE hides the bar but keeps it in layout; it becomes VISIBLE only inside the login
        // callback.
        appBarLayout?.setVisibility(View.INVISIBLE)

        setActionBarAndContentTopPadding(appBarLayout, findViewById(R.id.dalrania_manage_content))

        // runCatching swallows any exception thrown while reading the extra, leaving
        // isEnterFromThird at false.
        runCatching {
            isEnterFromThird = intent.getBooleanExtra("is_from_third", false)
        }

        // The observer is registered before any refresh is requested, so the first Loading or
        // Success emission reaches handleState; LiveData also delivers the latest value to this
        // new observer after the activity is recreated.
        preferenceViewModel.getUiState().observe(this) {
            handleState(it)
        }

        // If the agreement is not confirmed, the callback does nothing further: no login check and
        // no load, and the app bar stays invisible.
        CloudPrivacyManager().requestPrivacyAgreement(this,object :
            CloudPrivacyResultCallback {
            override fun onResult(isPrivacyConfirmed: Boolean) {
                CloudLog.debug("ManageDalraNiaActivity","ensureAndShowPrivacy result=$isPrivacyConfirmed")
                if (isPrivacyConfirmed) {
                    // checkLogin returns LiveData observed with the activity as owner, so every
                    // emission reruns this block: false finishes the activity, true shows the bar,
                    // prepares the loading view and triggers a refresh.
                    accountViewModel.checkLogin().observe(this@ManageDalraNiaActivity){ isLogin ->
                        CloudLog.debug("ManageDalraNiaActivity","checkLogin isLogin=$isLogin")
                        if (isLogin) {
                            appBarLayout?.visibility = View.VISIBLE
                            // The loading view is set up in the same container that later receives
                            // the fragment, and this happens before the refresh that leads to the
                            // Loading state.
                            initLoadingView(
                                findViewById(R.id.dalrania_manage_content),
                                null
                            )

                            preferenceViewModel.refresh()
                        } else {
                            finish()
                        }

                    }

                }
            }

        })
    }

    /**
     * The null check leaves the first load to the privacy and login path in onCreate; once any
     * state exists, every return to the started state reloads the data.
     */
    override fun onStart() {
        super.onStart()
        if (preferenceViewModel.getUiState().value != null) {
            preferenceViewModel.refresh()
        }
    }

    /**
     * Any state other than Success removes the fragment, so the next Success creates a fresh one;
     * a Success while the fragment exists keeps it, and the fragment updates itself through its
     * own observer. For example, the sequence Success, Loading, Success adds, removes and adds the
     * fragment again, while Success, Success keeps a single instance.
     */
    private fun handleState(state: UiState) {
        val fragment =
            supportFragmentManager.findFragmentByTag(TAG)
        if (state !is UiState.Success && fragment != null) {
            // commitAllowingStateLoss lets the removal run even after the activity state has been
            // saved, at the cost that the change may not survive a restore.
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        when (state) {
            is UiState.Loading -> {
                showLoadingView(null)
            }
            is UiState.Success -> {
                hideLoadingView()
                // The fragment was looked up before any removal, so it is null here only when no
                // fragment with TAG was attached.
                if (fragment == null) {
                    supportFragmentManager.beginTransaction().replace(
                        R.id.dalrania_manage_content,
                        DalraNiaManageFragment(),
                        TAG,
                    ).commitAllowingStateLoss()
                }
                // Runs on every Success, including the ones caused by refreshes from onStart, so
                // both dialogs are handed to drariVoManager again each time.
                showFamilyShare()
            }
            is UiState.Error -> {
                showErrorView()
            }
        }
    }

    /**
     * Returns without enqueueing anything when the loaded description has no share-space detail.
     * Both dialog view models are activity-scoped, so repeated calls update the same instances
     * with the latest detail and enabled flag before each dialog is enqueued.
     */
    private fun showFamilyShare() {
        val shareSpaceDetailVO =
            preferenceViewModel.spaceDesc?.spaceUsedDetail?.shareSpaceDetail ?: return
        CloudLog.debug("ManageDalraNiaActivity",
            "showFamilyShare familyStatus = ${shareSpaceDetailVO.familyStatus} isEnterFromThird = $isEnterFromThird"
        )
        val spaceFamilyFreePackageDialogTaskViewModel =
            ViewModelProvider(this).get(SpaceFamilyFreePackageDialogTaskViewModel::class.java)

        spaceFamilyFreePackageDialogTaskViewModel.setShareSpaceDetail(shareSpaceDetailVO)
        spaceFamilyFreePackageDialogTaskViewModel.setEnabled(isEnterFromThird)
        drariVoManager.enqueue(SpaceUpgradeReminderDialog(this, true, false, spaceFamilyFreePackageDialogTaskViewModel))

        val demotionManageSpaceConfigDialogTaskViewModelTmp =  ViewModelProvider(this).get(SpaceFamilyMasterNotShareDialogTaskViewModel::class.java)
        demotionManageSpaceConfigDialogTaskViewModelTmp.setShareSpaceDetail(shareSpaceDetailVO)

        demotionManageSpaceConfigDialogTaskViewModelTmp.setEnabled(isEnterFromThird)
        // Unlike the upgrade reminder dialog, ManageSpaceDialog also receives the screen's own
        // view model.
        drariVoManager.enqueue(ManageSpaceDialog(this, true, false, demotionManageSpaceConfigDialogTaskViewModelTmp,preferenceViewModel))
    }

    companion object {
        /**
         * Serves both as the transaction tag in handleState and as the lookup key for the existing
         * fragment, so the two uses must stay equal.
         */
        private const val TAG = "ManageDalraNiaActivity"
    }

    /**
     * Builds a fixed set of categories once, then fills, shows or hides rows on each Success from
     * the activity-scoped view model; it is also the click listener for the family, backup, drive
     * and clickable app rows.
     */
    class DalraNiaManageFragment : CloudPreferenceFragment(),
        Preference.OnPreferenceClickListener {
        private var tipsPreference: CloudMarqueeTopTipsPreference? = null
        private var storagePreference: CloudStoragePreference? = null

        private var backupCategory: COUIPreferenceCategory? = null

        private var driveCategory: COUIPreferenceCategory? = null

        private var cloudAppCategory: COUIPreferenceCategory? = null

        private var familyCategory: COUIPreferenceCategory? = null

        /**
         * Replaced on every cloud app update; its expanded state is read before the replacement so
         * the new header keeps it.
         */
        private var cloudAppPreference: CloudRotatablePreference? = null

        private val viewModel by lazy {
            ViewModelProvider(requireActivity())[ManageDalraNiaViewModel::class.java]
        }

        /**
         * Both builders are cleared at the start of each Success and appended to by the update
         * methods: module keys joined with "/" and label:summary pairs joined with ",". For
         * example, showing backup then drive yields "Backup/Drive/" and "Full:<backup
         * summary>,Drive:<size>,".
         */
        private val moduleReportBuilder = StringBuilder()
        private val reportSpaceBuilder = StringBuilder()

        /**
         * The order of addPreference calls fixes the order on screen: tips, storage, family,
         * backup, drive, cloud apps, bottom placeholder. Optional categories start hidden, and
         * addToCategory or updateTips makes them visible only when a row is shown.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            super.onCreatePreferences(savedInstanceState, rootKey)
            preferenceScreen = preferenceManager.createPreferenceScreen(requireContext()).also { screen ->
                /* Tips */
                val topTipsCategory = COUIPreferenceCategory(requireContext(), null)
                topTipsCategory.setTopMarginType(1)
                topTipsCategory.isVisible = false
                screen.addPreference(topTipsCategory)
                // Hidden together with its category until updateTips receives non-empty text.
                tipsPreference = CloudMarqueeTopTipsPreference(requireContext()).also {
                    it.isVisible = false
                    topTipsCategory.addPreference(it)
                }

                val defaultCategory = COUIPreferenceCategory(requireContext(), null)
                screen.addPreference(defaultCategory)
                // The level-up click on the storage row is routed to onClickStorageUpgrade.
                storagePreference = CloudStoragePreference(requireContext()).also {
                    it.setLevelUpClickListener {
                        onClickStorageUpgrade()
                    }
                    defaultCategory.addPreference(it)
                }

                /* familyGroup */
                familyCategory = COUIPreferenceCategory(requireContext(), null).also {
                    it.isVisible = false
                    screen.addPreference(it)
                }

                /* Backup */
                backupCategory = COUIPreferenceCategory(requireContext(), null).also {
                    it.isVisible = false
                    screen.addPreference(it)
                }

                /* Drive */
                driveCategory = COUIPreferenceCategory(requireContext(), null).also {
                    it.isVisible = false
                    screen.addPreference(it)
                }

                /* Cloud App */
                cloudAppCategory = COUIPreferenceCategory(requireContext(), null).also {
                    it.isVisible = false
                    screen.addPreference(it)
                }


                // Bottom Place Holder
                screen.addPreference(COUIBottomPreference(requireContext(), null))
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Only Success states update the rows; other states are handled by the activity
            // removing this fragment. updateTips runs before the storage block because the margin
            // choice below reads the tips row visibility it sets.
            viewModel.getUiState().observe(viewLifecycleOwner) {
                if (it is UiState.Success) {
                    moduleReportBuilder.clear()
                    reportSpaceBuilder.clear()

                    updateTips(it.data.tipMessage)

                    // Margin type 0 is used when the tips row is visible, otherwise 1; the cast
                    // assumes the storage row's parent is the default category added in
                    // onCreatePreferences.
                    storagePreference?.run {
                        setSpaceDesc(it.data)
                        setLevelUpVisible(it.displayPayEntrance)
                        (parent as COUIPreferenceCategory).setTopMarginType(
                            if (tipsPreference?.isVisible == true) {
                                0
                            } else {
                                1
                            }
                        )
                    }
                    val spaceUsedDetailVO = it.data.spaceUsedDetail
                    updateBackupDetail(spaceUsedDetailVO?.backupDetail)
                    updateDriveDetail(spaceUsedDetailVO?.driveDetail)
                    updateCloudAppSummary(spaceUsedDetailVO?.cloudAppSummary)
                    updateShareSpaceDetail(spaceUsedDetailVO?.shareSpaceDetail)
                    HomePageReport.reportPageIn(moduleReportBuilder.toString(), reportSpaceBuilder.toString())
                }
            }
            // Inspirit data reaches the storage row whenever it changes, independently of the UI
            // state; onClickStorageUpgrade reads the latest value from the same LiveData.
            viewModel.getInspiritLiveData().observe(viewLifecycleOwner) {
                storagePreference?.setInspiritData(it)
            }
        }
        /**
         * When display is not true, including a null detail, the existing family row and its
         * category are hidden and nothing is reported. Otherwise the row found by FAMILY_KEY is
         * reused, or a new one is created, and then it gets title, summary and listener and is
         * attached through addToCategory.
         */
        private fun updateShareSpaceDetail(shareSpaceDetailVO: SpaceFullDescVO.SpaceUsedDetailVO.ShareSpaceDetailVO?) {
            val familyPref = findPreference<Preference>(FAMILY_KEY)
            if (shareSpaceDetailVO?.display != true) {
                familyPref?.isVisible = false
                familyPref?.parent?.isVisible = false
                return
            }

            val pref = familyPref ?: COUIPressFeedbackJumpPreference(requireContext()).also {
                it.key = FAMILY_KEY
                it.setIcon(R.drawable.dalrania_manage_icon_family_share)
            }
            pref.onPreferenceClickListener = this

            pref.title = shareSpaceDetailVO.globalizeName
            pref.summary = shareSpaceDetailVO.tipMessage
            pref.isVisible = true

            addToCategory(familyCategory, pref)
            moduleReportBuilder.append(FAMILY_KEY).append("/")
            // Reported under the label "Family" with the row summary.
            reportSpaceBuilder.append("Family").append(":").append(pref.summary).append(",")
        }

        /**
         * Does nothing when BackupProvider reports the cloud disabled: the row and category keep
         * their previous state and nothing is appended to either report.
         */
        private fun updateBackupDetail(backupDetailVO: SpaceFullDescVO.SpaceUsedDetailVO.BackupDetailVO?) {
            if (!CloudRouter.getInstance().getService(BackupProvider::class.java).isCloudEnabled()) {
                return
            }
            val backupPref = findPreference<Preference>(BACKUP_KEY)
            if (backupDetailVO?.display != true) {
                backupPref?.isVisible = false
                backupPref?.parent?.isVisible = false
                return
            }

            val pref = (backupPref ?: COUIPressFeedbackJumpPreference(requireContext()).also {
                it.key = BACKUP_KEY
                it.setIcon(R.drawable.dalrania_manage_icon_backup)
            })

            pref.title = backupDetailVO.globalizeName

            val spaceText = UnitConversionUtils.formatSize(backupDetailVO.spaceUsed)
            // getQuantityString uses deviceNum both to pick the plural form and as the first
            // format argument, with the formatted size as the second; for example, two devices
            // select the form for quantity 2 and print 2 followed by the size.
            val summaryText = resources.getQuantityString(
                R.plurals.dalrania_manage_backup_number,
                backupDetailVO.deviceNum.toInt(),
                backupDetailVO.deviceNum.toInt(),
                spaceText
            )

            pref.onPreferenceClickListener = this
            pref.summary = summaryText
            pref.isVisible = true

            addToCategory(backupCategory, pref)
            moduleReportBuilder.append(BACKUP_KEY).append("/")
            // The backup row is reported under the label "Full", not under its key.
            reportSpaceBuilder.append("Full").append(":").append(pref.summary).append(",")
        }

        /**
         * Follows the same hide, reuse-or-create and attach pattern as the backup row, but without
         * a provider check, and its summary is only the formatted drive size.
         */
        private fun updateDriveDetail(driveDetailVO: SpaceFullDescVO.SpaceUsedDetailVO.DriveDetailVO?) {
            val drivePref = findPreference<Preference>(DRIVE_KEY)
            if (driveDetailVO?.display != true) {
                drivePref?.isVisible = false
                drivePref?.parent?.isVisible = false
                return
            }

            val pref = drivePref ?: COUIPressFeedbackJumpPreference(requireContext()).also {
                it.key = DRIVE_KEY
                it.setIcon(R.drawable.dalrania_manage_icon_drive)
            }

            pref.onPreferenceClickListener = this

            pref.title = driveDetailVO.globalizeName
            pref.summary = UnitConversionUtils.formatSize(driveDetailVO.spaceUsed)
            pref.isVisible = true

            addToCategory(driveCategory, pref)
            moduleReportBuilder.append(DRIVE_KEY).append("/")
            reportSpaceBuilder.append("Drive").append(":").append(pref.summary).append(",")
        }

        /**
         * Otherwise the whole category is cleared and rebuilt: a new rotatable header plus one
         * child row per app. Because the previous header's expanded state is carried over, an
         * expanded header stays expanded across refreshes, and each new child is created visible;
         * a collapsed one creates hidden children.
         */
        private fun updateCloudAppSummary(cloudAppSummaryVO: SpaceFullDescVO.SpaceUsedDetailVO.CloudAppSummaryVO?) {
            // display 为 false 或者 cloudAppBriefDescList 为空时，隐藏 CloudApp 在一起
            if (cloudAppSummaryVO?.display != true || cloudAppSummaryVO.cloudAppBriefDescList.isNullOrEmpty()) {
                cloudAppCategory?.isVisible = false
                return
            }
            cloudAppCategory?.removeAll()
            // Read before the old header is replaced; false on the first update, when no header
            // exists yet.
            val zone = cloudAppPreference?.getExpanded() == true
            // 创建云空间 App 概览的空间详情
            cloudAppPreference = CloudRotatablePreference(requireContext()).apply {
                key = CLOUD_APP_KEY
                setReserveIconSpace(true)
                setIcon(R.drawable.dalrania_manage_ic_super_account_management_24_redsys)
                setClickable(false)
                setExpanded(zone)
            }
            cloudAppPreference?.title = cloudAppSummaryVO.globalizeName
            val spaceText = UnitConversionUtils.formatSize(cloudAppSummaryVO.cloudAppTotalSpaceUsed)
            // The plural form and the first argument both come from cloudAppNum, and the formatted
            // total size is the second argument.
            val totalSummary = resources.getQuantityString(
                R.plurals.dalrania_manage_dalrania_number,
                cloudAppSummaryVO.cloudAppNum.toInt(),
                cloudAppSummaryVO.cloudAppNum.toInt(),
                spaceText
            )
            cloudAppPreference?.summary = totalSummary
            cloudAppPreference?.isVisible = true
            // The non-null assertion holds because the header was assigned just above.
            addToCategory(cloudAppCategory, cloudAppPreference!!)

            cloudAppSummaryVO.cloudAppBriefDescList?.let {
                it.forEach { app ->
                    moduleReportBuilder.append(app.name).append("/")
                    reportSpaceBuilder.append(app.name).append(":").append(
                        UnitConversionUtils.formatSize(app.spaceUsed)
                    ).append(",")
                    val itPref = createAppPreference(app)
                    itPref.isVisible = zone
                    cloudAppPreference?.addChildPreference(itPref)
                    // Children that addChildPreference leaves without a parent are added to the
                    // category directly, so every child gets attached.
                    if (itPref.parent == null) {
                        cloudAppCategory?.addPreference(itPref)
                    }

                }
            }
        }
        /**
         * Without network, a toast is shown and false leaves the click unhandled. Backup, drive
         * and family keys have their own targets; any other key, which for app rows is the module
         * id from mapToModuleId, opens the module detail page.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            if (!NetworkUtil.isNetworkAvailable(requireContext().applicationContext)) {
                ToastUtils.showToast(requireContext(), getString(R.string.cloudbase_tip_unnetwork))
                return false
            }
            when (preference.key) {
                BACKUP_KEY -> {
                    CloudRouter.getInstance().getService(BackupProvider::class.java)
                        .openBackupManage(requireContext(), "manage_cloud_zenvevia")
                    HomePageReport.reportHomeEntry()
                    return true
                }
                DRIVE_KEY -> {
                    val navigationService = CloudRouter.getInstance().getService(DalneTiaProvider::class.java)
                    navigationService?.onStart(requireContext())
                    HomePageReport.reportHomeRefresh()
                    return true
                }
                FAMILY_KEY -> {
                    onClickFamily()
                    return true
                }
            }
            openModuleDetail(preference.key)
            return true
        }


        /**
         * 打开云空间模块详情
         */
        private fun openModuleDetail(module: String) {

            // Passes the preference key as the module extra; an app row whose name has no mapping
            // carries an empty key here.
            CloudRouter.getInstance().route("/homepage/CloudModuleSpaceDetailActivity")
                .withString("module", module)
                .navigateWith(requireContext())
        }

        /**
         * Dispatches on familyStatus: 1 refreshes the home page through HomePageProvider, 2 offers
         * the add-family dialog, and 4 creates a family group. Any other value, including a
         * missing detail, opens the detail url when it is non-empty and always uploads a click
         * event.
         */
        private fun onClickFamily() {
            HomePageReport.reportHomeCards()
            val shareSpaceDetailVO =
                viewModel.spaceDesc?.spaceUsedDetail?.shareSpaceDetail
            when (shareSpaceDetailVO?.familyStatus) {
                1 -> {
                    CloudRouter.getInstance().getService(HomePageProvider::class.java).refreshHomePage(requireContext())
                }
                2 -> {
                    showAddFamilyDialog(shareSpaceDetailVO)
                }
                4 -> {
                    createFamilyGroup()
                }
                else -> {
                    val url = shareSpaceDetailVO?.url ?: ""
                    CloudLog.debug("DalraNiaManageFragment", "onClickFamily url = $url")
                    if (url.isNotEmpty() == true) {
                        RouteHelper.openWebPage(requireContext(), url, "")
                    }
                    CloudTrackManagerV3.getInstance().upload2(HomepageEvents.cloudDriveCheckClick())
                }
            }
        }

        /**
         * Shows the activity's loading dialog until the create result arrives; a true result
         * refreshes the shared view model, which emits new state to both the activity and this
         * fragment.
         */
        private fun createFamilyGroup() {
            // The cast requires this fragment to be hosted only by ManageDalraNiaActivity.
            val activity = requireActivity() as ManageDalraNiaActivity
            activity.showLoadingDialog(false)
            viewModel.getCreateFamilyGroupResult().observe(viewLifecycleOwner) { result: Boolean ->
                activity.hideLoadingDialog()
                if (result) {
                    viewModel.refresh()
                }
            }
        }

        /**
         * Nothing is shown when the share size is missing or not positive, or when totalSpaceMb is
         * missing; the elvis return leaves the whole function. The total is passed with the factor
         * 1048576 to formatScaled, and the result fills the message format string.
         */
        private fun showAddFamilyDialog(shareSpaceDetailVO: SpaceFullDescVO.SpaceUsedDetailVO.ShareSpaceDetailVO?) {
            if ((shareSpaceDetailVO?.shareSpaceSizeMb ?: 0) <= 0) {
                return
            }
            val totalText = UnitConversionUtils.formatScaled(
                (viewModel.spaceDesc?.totalSpaceMb ?: return).toLong(),
                1048576L
            )
            val message = String.format(
                getString(R.string.cloud_storage_add_family_title),
                totalText
            )

            CloudCommonDialogHelper.createDialogBuilder(requireContext())
                .setCancelable(true)
                .setTitle(getString(R.string.cloud_storage_add_family_tip_title))
                .setMessage(message)
                .setPositiveButton(getString(R.string.dalrania_manage_add_shared_group_to_dialog_open_it)) { dialog: DialogInterface, which: Int ->
                    confirmAddFamilyGroup(dialog, which)
                }
                .setNegativeButton(getString(R.string.cloudbase_cancel)) { dialog: DialogInterface, which: Int ->
                    onDialogCancel(dialog, which)
                }
                .show()
        }

        /**
         * Runs from the dialog's positive button and follows the same loading-dialog and refresh
         * pattern as createFamilyGroup, driven by the add-group result.
         */
        private fun confirmAddFamilyGroup(dialog: DialogInterface, which: Int) {
            val activity = requireActivity() as ManageDalraNiaActivity
            activity.showLoadingDialog(false)
            viewModel.getAddSpaceFamilyGroupResult().observe(viewLifecycleOwner) { result: Boolean ->
                activity.hideLoadingDialog()
                if (result) {
                    viewModel.refresh()
                }
            }
        }

        private fun onDialogCancel(dialog: DialogInterface, which: Int) {

        }

        /**
         * With network, when the latest inspirit data has both a jump type and a jump url, it
         * opens that operation page and uploads an ad click with trackId (or empty) and text,
         * falling back to jumpText. In every other case, including when no inspirit data has
         * arrived, it opens the pay web page.
         */
        private fun onClickStorageUpgrade() {
            if (!NetworkUtil.isNetworkAvailable(requireContext().applicationContext)) {
                ToastUtils.showToast(requireContext(), getString(R.string.cloudbase_tip_unnetwork))
                return
            }
            HomePageReport.reportHomeMenu()
            viewModel.getInspiritLiveData().value?.let {
                if (!it.jumpType.isNullOrEmpty() && !it.jumpUrl.isNullOrEmpty()) {
                    val modelId = it.trackId ?: ""
                    val zone = if (it.text.isNullOrEmpty()) {
                        it.jumpText ?: ""
                    } else {
                        it.text
                    }
                    OperationFacade.openStarPage(
                        requireActivity(),
                        it.jumpType,
                        it.jumpUrl
                    )
                    val trackDataEntity = ManageTracker.buildAdvClick(modelId, "", zone)
                    CloudTrackManagerV3.getInstance().upload2(trackDataEntity)
                    return
                }
            }
            CloudPayManager.jumpToPayWebUrl(requireContext(),"DalraNiaManageFragment")
        }

        /**
         * The tips category mirrors the row: both are shown for non-empty text and both hidden for
         * null or empty text.
         */
        private fun updateTips(tipMessage: String?) {
            tipsPreference?.run {
                this.startIcon = ContextCompat.getDrawable(context, R.drawable.megabase_speed_buy_bg_alert_icon)
                this.tipsText = tipMessage
                isVisible = !tipMessage.isNullOrEmpty()
                parent?.isVisible = this.isVisible
            }
        }
        /**
         * Attaches the row only when it has no parent, so reused rows are not added twice, and
         * then always copies the row's visibility to the category; a null category skips both
         * steps.
         */
        private fun addToCategory(category: COUIPreferenceCategory?, preference: Preference) {
            if (preference.parent == null) {
                category?.addPreference(preference)
            }
            category?.isVisible = preference.isVisible
        }

        private fun createAppPreference(entity: SpaceFullDescVO.CloudAppBriefDescVO): Preference {
            // clickable controls the arrow, the click listener and setClickable together, so a row
            // without H5 jump shows no arrow and ignores clicks.
            val clickable = entity.spaceManageJumpH5Enabled
            // A new row is an anonymous jump preference whose binding indents the item 44 dp from
            // the start, forces the icon to a square of app_icon_mini_size and shows the right
            // arrow only for clickable rows.
            val pref = findPreference<Preference>(entity.name ?: "") ?: object : COUIJumpPreference(requireContext()) {
                private val iconSize = context.resources.getDimensionPixelSize(R.dimen.app_icon_mini_size)

                init {
                    setDividerStartInset(requireContext().resources.getDimensionPixelSize(R.dimen.dalrania_manage_secondlevel_preference_margin_start))
                    setDividerStartMode(1)
                    setClickable(clickable)
                }

                // Runs on every bind, so padding, icon size and arrow visibility are applied again
                // when a view holder is reused.
                override fun onBindViewHolder(holder: PreferenceViewHolder) {
                    super.onBindViewHolder(holder)
                    holder.itemView.apply {
                        setPadding(
                            DensityUtils.dpToPx(context, 44),
                            paddingTop,
                            paddingRight,
                            paddingBottom
                        )
                    }

                    holder.findViewById(android.R.id.icon).let {
                        (it as ImageView).layoutParams =
                            it.layoutParams.also {
                                it.height = iconSize
                                it.width = iconSize
                            }
                    }

                    holder.findViewById(R.id.arrow_right)?.visibility = if (clickable) View.VISIBLE else View.GONE
                }
            }

            // Icon, title and key all come from the mapped module id, so a click on the row opens
            // the detail page for that module.
            val module = mapToModuleId(entity.name ?: "")
            pref.setIcon(SyncModuleDisplay.getDisplayIconResId(module))
            pref.key = module
            pref.setTitle(SyncModuleDisplay.getDisplayTitleResId(module))
            pref.summary = UnitConversionUtils.formatSize(entity.spaceUsed)
            // A row that is not clickable gets no listener, so onPreferenceClick never receives
            // it.
            pref.onPreferenceClickListener = if (clickable) this else null
            return pref
        }
        /**
         * Maps server app names to sync module ids. Two names map to WIFI and two to BOOKMARK, and
         * any unknown name, including a null name passed in as an empty string, gives an empty
         * string.
         */
        private fun mapToModuleId(name: String): String {
            return when (name) {
                "Calender" -> {
                    SyncModuleType.CALENDAR.moduleId
                }
                "WLAN" -> {
                    SyncModuleType.WIFI.moduleId
                }
                "Album" -> {
                    SyncModuleType.GALLERY.moduleId
                }
                "Contact" -> {
                    SyncModuleType.CONTACT.moduleId
                }
                "Note" -> {
                    SyncModuleType.NOTE.moduleId
                }
                "Browser" -> {
                    SyncModuleType.BOOKMARK.moduleId
                }
                "Codebook" -> {
                    SyncModuleType.CODEBOOK.moduleId
                }
                "Record" -> {
                    SyncModuleType.RECORD.moduleId
                }
                "Bookmark" -> {
                    SyncModuleType.BOOKMARK.moduleId
                }
                "BreenoMemory" -> {
                    SyncModuleType.AI_MEMORY.moduleId
                }
                "Wifi" -> {
                    SyncModuleType.WIFI.moduleId
                }
                "Safe" -> {
                    SyncModuleType.PRIVATESAFE.moduleId
                }
                else -> {
                    ""
                }
            }
        }

        /**
         * These keys identify rows for findPreference and for the click dispatch in
         * onPreferenceClick; the backup, drive and family keys are also appended to the module
         * report.
         */
        companion object {
            private const val BACKUP_KEY = "Backup"
            private const val DRIVE_KEY = "Drive"
            private const val CLOUD_APP_KEY = "CloudApp"
            private const val FAMILY_KEY = "Family"

        }

    }
}
