/*
 * Shows the about and privacy settings screen from a preference XML and wires its entries to
 * upgrade checks, navigation and server-supplied items. setupPreferences first looks up every
 * preference by key. It then shows or hides the recovery section and filing-number entry depending
 * on RuntimeEnvironment.sIsExp, and gathers the entries that SettingItems can target into
 * preferenceList. Next it subscribes to the view model: listLiveData retitles or hides those
 * entries, upgradeState sets the version text and upgradeStep, dialogState opens the upgrade
 * dialog, and offlineConfigLiveData hides recovery entries. onPreferenceClick handles fixed keys
 * itself and otherwise opens the matching SettingItem. Observers are registered only if viewModel
 * is already set when setupPreferences runs, since every use goes through a safe call.
 */
package com.heytap.cloud.ui

import com.heytap.cloud.R

import app.account2.AccountManager
import account.manager.CloudAccountManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment
import com.cloud.base.commonsdk.widget.preference.CloudNearJumpPreference
import com.cloud.base.commonsdk.widget.preference.CloudNearPreferenceCategory
import androidx.fragment.app.DialogFragment
import com.garberex.appcompat.preference.COUIJumpPreference
import com.garberex.appcompat.preference.COUIPreference
import com.alibaba.android.arouter.facade.annotation.Route
import com.heytap.cloud.privacy.BaseSupportPreferenceActivity
import com.heytap.cloud.upgrade.dialog.UpgradeDialogUtils
import com.heytap.cloud.util.SnackBarUtils
import com.heytap.cloud.vm.CloudAboutViewModel
import settings.SettingItem
import com.cloud.base.commonsdk.baseutils.DeviceUtils
import com.cloud.base.commonsdk.permission.PermissionDialog
import router.ServiceLocator
import statistics.StatisticsUtils
import com.heytap.cloud.commonbase.utils.AppVersionUtils
import ui.darkmode.DarkModeUtils
import utils.AppResUtils
import com.cloud.base.commonsdk.baseutils.DensityUtils
import com.heytap.cloud.commonbase.utils.ActivityNavUtil
import com.cloud.framework.schedule.impl.SyncModuleSupport
import com.cloud.base.commonsdk.baseutils.PermissionUtils
import utils.ScreenUtils

/**
 * 关于和隐私的页面
 */
@Route(path = "/profile/CloudAboutActivity")
class CloudAboutActivity : BaseSupportPreferenceActivity(),
    Preference.OnPreferenceClickListener {
    private var notificationManagePreference: COUIJumpPreference? = null
    /**
     * Readable from outside the class but assigned only inside it, in initPreferences.
     */
    var versionPreference: COUIPreference? = null
        private set
    private var sharedInfoPreference: COUIJumpPreference? = null
    var featurePreference: COUIJumpPreference? = null
        private set
    private var userAgreementPreference: COUIJumpPreference? = null
    private var openSourceLicensePreference: COUIJumpPreference? = null
    private var protectionPolicyPreference: COUIJumpPreference? = null
    private var collectInfoPreference: COUIJumpPreference? = null
    private var withdrawalPolicyPreference: COUIPreference? = null
    /**
     * Root view used as the anchor for the snackbar shown when a feature flag reports no support.
     */
    var mContentView: View? = null
    /**
     * Most recently shown upgrade dialog, kept so showUpgradeDialog can dismiss it before showing
     * another.
     */
    private var upgradeDialog: DialogFragment? = null
    private var filingNumberPreference: COUIJumpPreference? = null

    /**
     * Recovery section, shown only in the sIsExp build; observeBackupState hides it again once
     * both child entries are hidden.
     */
    var recoveryCategory: CloudNearPreferenceCategory? = null
        private set
    var recoveryBackupPreference: CloudNearJumpPreference? = null
        private set
    var restoreContactPreference: CloudNearJumpPreference? = null
        private set
    private var accountSettingPreference: COUIJumpPreference? = null
    private var topSpacePreference: Preference? = null

    private var viewModel: CloudAboutViewModel? = null
    private val TAG = "CloudAboutActivity"
    /**
     * Mirrors the last upgradeState value. It starts at 1, so tapping the version entry before any
     * state arrives calls checkUpgrade(true).
     */
    var upgradeStep: Int = 1
    /**
     * Preferences a SettingItem may target by key. Holds null for any key missing from the XML,
     * which updatePreference tolerates through it?.key.
     */
    private val preferenceList = ArrayList<COUIPreference?>()


    override fun createPreferenceFragment(): BaseSettingPreferenceFragment {
        // Every key looked up in initPreferences comes from this XML. A missing key leaves the
        // field null, but a preference of another class makes the cast throw ClassCastException.
        return BaseSettingPreferenceFragment(R.xml.cloud_about_preference, this)
    }

    private fun initPreferences() {
        mContentView = findViewById(R.id.cl_root_view)
        notificationManagePreference =
            findPreferenceByKey("cloud_about_notification_manage") as COUIJumpPreference?
        versionPreference = findPreferenceByKey("cloud_about_version") as COUIPreference?
        featurePreference = findPreferenceByKey("cloud_about_feature") as COUIJumpPreference?
        userAgreementPreference =
            findPreferenceByKey("cloud_about_user_agreement") as COUIJumpPreference?
        openSourceLicensePreference =
            findPreferenceByKey("cloud_about_open_software_license") as COUIJumpPreference?
        protectionPolicyPreference =
            findPreferenceByKey("cloud_about_protection_policy") as COUIJumpPreference?
        collectInfoPreference =
            findPreferenceByKey("cloud_about_collect_person_info") as COUIJumpPreference?
        sharedInfoPreference =
            findPreferenceByKey("cloud_about_shared_info") as COUIJumpPreference?
        withdrawalPolicyPreference =
            findPreferenceByKey("cloud_about_withdrawal_protection_policy") as COUIPreference?
        filingNumberPreference =
            findPreferenceByKey("cloud_about_application_filing_number") as COUIJumpPreference?
        accountSettingPreference =
            findPreferenceByKey("cloud_about_Account_setting") as COUIJumpPreference?
        topSpacePreference = findPreferenceByKey("cloud_about_top_space")

        recoveryCategory =
            findPreferenceByKey("cloud_about_preference_category_exp_recovery_data") as CloudNearPreferenceCategory?
        recoveryBackupPreference =
            findPreferenceByKey("cloud_about_recovery_backup_data") as CloudNearJumpPreference?
        restoreContactPreference =
            findPreferenceByKey("cloud_about_restore_contact") as CloudNearJumpPreference?

        if (RuntimeEnvironment.sIsExp) {
            // In the sIsExp build the recovery section takes the place of the top space and the
            // filing-number entry.
            recoveryCategory?.isVisible = true
            topSpacePreference?.isVisible = false
            filingNumberPreference?.isVisible = false
            recoveryBackupPreference?.isVisible = true
            // Contact restore is offered only to a logged-out user on a device where contacts are
            // supported.
            restoreContactPreference?.isVisible =
                !AccountManager.getInstance().isLogin() && DeviceUtils.isContactSupported(this)
            // Added so that server items with these keys can also retitle or hide the recovery
            // entries.
            preferenceList.add(recoveryBackupPreference)
            preferenceList.add(restoreContactPreference)
            recoveryBackupPreference?.onPreferenceClickListener = this
            restoreContactPreference?.onPreferenceClickListener = this
        } else {
            // In the other build the filing number is shown and clickable, and the whole recovery
            // section stays hidden.
            topSpacePreference?.isVisible = true
            filingNumberPreference?.isVisible = true
            filingNumberPreference?.onPreferenceClickListener = this
            recoveryCategory?.isVisible = false
            recoveryBackupPreference?.isVisible = false
            restoreContactPreference?.isVisible = false
        }

        // These entries get a click listener only when a SettingItem with the same key arrives
        // through updatePreference.
        preferenceList.add(notificationManagePreference)
        preferenceList.add(versionPreference)
        preferenceList.add(featurePreference)
        preferenceList.add(userAgreementPreference)
        preferenceList.add(openSourceLicensePreference)
        preferenceList.add(protectionPolicyPreference)
        preferenceList.add(collectInfoPreference)
        preferenceList.add(sharedInfoPreference)
        preferenceList.add(withdrawalPolicyPreference)
        preferenceList.add(accountSettingPreference)

        // The version entry is clickable whether or not the server list mentions it.
        versionPreference?.onPreferenceClickListener = this

        runOnUiThread { refreshLayout() }

        initLargeScreenLayout()

        observeBackupState()

        // the inflated view is not used
        AsyncLayoutInflater(this)
            .inflate(R.layout.cloud_about_image_preference, null) { _, _, _ -> }
    }

    private fun refreshLayout() {
    }

    /**
     * On large screens the view model is told and loads its config, the content frame gets a
     * background and top padding, and the app bar gets 16dp top padding plus, at night, the list
     * background color.
     */
    private fun initLargeScreenLayout() {
        val configuration = resources.configuration
        if (ScreenUtils.isLargeScreen(configuration)) {
            viewModel?.setLargeScreen(true)
            viewModel?.loadLargeScreenConfig()
            contentFrame.setBackgroundResource(2131231389)
            val isNight = DarkModeUtils.isNightMode(this)
            if (isNight) {
                appBarLayout.setBackgroundColor(AppResUtils.getColor(com.heytap.cloud.R.color.nx_list_app_bg))
            }
            appBarLayout.setPadding(0, DensityUtils.dp2px(16f), 0, 0)
            if (RuntimeEnvironment.sIsExp) {
                contentFrame.setPadding(0, DensityUtils.dp2px(48f), 0, 0)
            } else {
                contentFrame.setPadding(0, DensityUtils.dp2px(62f), 0, 0)
            }
        }
    }

    /**
     * initPreferences must run before observeData, because a LiveData value already held may be
     * delivered straight to the observers, which need the fields and preferenceList filled.
     */
    override fun setupPreferences() {
        initPreferences()
        observeData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider keyed to this activity returns the same instance across configuration
        // changes. It is assigned after super.onCreate returns.
        viewModel = ViewModelProvider(this).get(CloudAboutViewModel::class.java)
    }

    private fun observeData() {
        // Set once here and again on every upgradeState change, so the summary always shows the
        // installed version name.
        versionPreference?.setSummary(AppVersionUtils.getAppVersionName(this))
        viewModel?.listLiveData?.observe(
            this
        ) {
            // Each item is matched by key against preferenceList; items with no matching
            // preference are ignored.
            it?.forEach { aboutItem ->
                updatePreference(aboutItem)
            }
            // If no item carries the feature key, the feature entry's whole parent group is
            // hidden. For example, a list holding only the user-agreement item hides that group.
            val featureItem = it.find { aboutEntry -> aboutEntry.key == "cloud_about_feature" }
            if (featureItem == null) {
                featurePreference?.parent?.isVisible = false
            }
        }
        viewModel?.upgradeState?.observe(
            this
        ) {
            // Codes 1 to 5 each select a different string for the version entry's assignment text.
            // Any other value leaves the text unchanged but is still stored in upgradeStep.
            when (it) {
                1 -> {
                    versionPreference?.setAssignment(getString(2131822784))
                }
                2 -> {
                    versionPreference?.setAssignment(getString(2131822787))
                }
                3 -> {
                    versionPreference?.setAssignment(getString(2131822785))
                }
                4 -> {
                    versionPreference?.setAssignment(getString(2131822786))
                }
                5 -> {
                    versionPreference?.setAssignment(getString(2131822770))
                }
            }
            versionPreference?.setSummary(AppVersionUtils.getAppVersionName(this))
            // onPreferenceClick reads this to decide what a tap on the version entry does.
            upgradeStep = it
        }
        viewModel?.dialogState?.observe(
            this
        ) {
            // Every dialogState value rebuilds and shows the dialog with that value as
            // needDownload.
            showUpgradeDialog(it)
        }
    }

    private fun observeBackupState() {
        // A null or empty map changes nothing. A true value hides the matching entry, while false
        // or an absent key leaves its visibility as it is.
        viewModel?.offlineConfigLiveData?.observe(this, Observer<HashMap<String, Boolean>> { map ->
            if (map.isNullOrEmpty()) {
                return@Observer
            }
            if (map["recoverBackupData"] == true) {
                recoveryBackupPreference?.isVisible = false
            }
            if (map["recoveryContact"] == true) {
                restoreContactPreference?.isVisible = false
            }
            // The category hides only when both entries are hidden. For example,
            // {recoverBackupData=true} for a logged-in user, whose contact entry was already
            // hidden in initPreferences, hides the whole category.
            if (recoveryBackupPreference?.isVisible == false && restoreContactPreference?.isVisible == false) {
                recoveryCategory?.isVisible = false
            }
        })
    }

    /**
     * Targets the first preference in preferenceList with the item's key. A null or empty title
     * hides it; otherwise it becomes visible and takes the title. The click listener is attached
     * either way.
     */
    private fun updatePreference(aboutItem: SettingItem) {
        val fit = preferenceList.find { aboutItem.key == it?.key }
        fit?.onPreferenceClickListener = this
        fit?.isVisible = !TextUtils.isEmpty(aboutItem.title)
        if (!TextUtils.isEmpty(aboutItem.title) && null != fit) {
            fit.setTitle(aboutItem.title)
        }
    }

    private fun showUpgradeDialog(needDownload: Int) {
        // The dialog is built on each call from needDownload and the current upgradeInfo. Any
        // earlier instance is dismissed first.
        if (upgradeDialog != null) {
            upgradeDialog?.dismiss()
        }
        // upgradeInfo is passed as null when viewModel is null.
        upgradeDialog = UpgradeDialogUtils.createDialog(needDownload, viewModel?.upgradeInfo)
        upgradeDialog?.show(supportFragmentManager, "upgrade_bottom_sheet")
    }

    /**
     * Fixed keys are handled first and return at once; every path returns false.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "cloud_about_version" -> {
                // Step 1 starts an upgrade check, step 3 shows the dialog with 2 and step 5 with
                // 1. Steps 2 and 4 and unknown steps do nothing.
                when (upgradeStep) {
                    1 -> {
                        viewModel?.checkUpgrade(true)
                    }
                    3 -> {
                        showUpgradeDialog(2)
                    }
                    5 -> {
                        showUpgradeDialog(1)
                    }
                }
                return false
            }
            "cloud_about_recovery_backup_data" -> {
                openBackupRecord()
                return false
            }
            "cloud_about_application_filing_number" -> {
                ServiceLocator.getInstance()
                    .build("/profile/CloudAppNumberActivity")
                    .navigation()
                return false
            }
            "cloud_about_restore_contact" -> {
                openContactHistory()
                return false
            }

        }
        // Any other key is looked up in the current server list; if nothing matches, the tap does
        // nothing.
        val aboutEntry = viewModel?.listLiveData?.value?.find { aboutEntry ->
            aboutEntry.key == preference.key
        }
        aboutEntry?.let { it ->
            viewModel?.loadFeatureFlag()?.observe(this) { isSupport ->
                if (!isSupport) {
                    SnackBarUtils.showSingleLine(applicationContext, mContentView)
                    return@observe
                }
                // Items that need login start the account login instead of opening their intent.
                if (it.isNeedLogin) {
                    CloudAccountManager.getInstance().loginWithContext(this, null)
                } else {
                    startActivity(it.intent, ScreenUtils.getStartOptions())
                }
                // Reported only for supported features, and only when the item has a trackId.
                it.trackId?.let { trackId ->
                    StatisticsUtils.reportItemClick(trackId, "my_tab")
                }
            }
        }
        return false
    }


    private fun openBackupRecord() {
        val postcard = ServiceLocator.getInstance().build("/backup/BackUpDataRecordActivity")
        // Tells the backup record screen that it was opened from this about page.
        postcard.withString("fromSign", "cloud_about")
        postcard.navigation(this)
    }

    private fun openContactHistory() {
        // Without the needed permissions, only the permission dialog is shown, so the user must
        // tap again after granting them.
        if (!PermissionUtils.hasPermissions(this)) {
            PermissionDialog(this)
                .requestPermissions(PermissionUtils.getPermissions(this, false), null, true, true)
            return
        }
        // Navigation happens only when the contact sync module is supported; otherwise the tap
        // does nothing.
        if (SyncModuleSupport.isModuleSupported(this, "contact")) {
            val postcard = ServiceLocator.getInstance().build("/homepage/ContactHistoryActivity")
            postcard.putExtra("navigate_title_id", ActivityNavUtil.getTitleId(this))
            postcard.navigation(this)
        }
    }
}
