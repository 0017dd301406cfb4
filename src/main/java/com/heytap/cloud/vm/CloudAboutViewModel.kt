/*
 * Supplies an About screen with its setting entries, the app upgrade status and, when
 * RuntimeEnvironment.sIsExp is set, two offline-config flags, each posted to its own LiveData.
 * Construction registers login and logout listeners and schedules refreshAll on ExecutorHolder, so
 * the first values arrive asynchronously; a later login-state change rebuilds only the entries.
 * Results go out with postValue, which lets every step run on the worker thread. Web entries take
 * their Intent from buildWebIntent, which puts flexibleWindow into the URL, so setLargeScreen has
 * to be called before loadLargeScreenConfig for the rebuilt entries to reflect it.
 */
package com.heytap.cloud.vm

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment
import com.heytap.cloud.R
import com.heytap.cloud.ui.CloudMessageManagerActivity
import com.heytap.cloud.ui.CloudAppFeatureActivity
import com.heytap.cloud.ui.account.CloudAccountSettingActivity
import com.heytap.upgrade.exception.UpgradeException
import com.heytap.upgrade.model.UpgradeInfo

import account.AccountState
import account.callback.AccountLogoutListener
import account.callback.AccountStateListener
import account.manager.CloudAccountManager
import app.account2.AccountManager
import app.upgrade.UpgradeHelper
import app.upgrade3.SelfUpgradeDirs
import appcontext.AppContextProvider
import utils.LinkOpener
import com.heytap.cloud.commonbase.utils.AppUtils
import com.heytap.cloud.commonbase.utils.UrlUtils
import com.heytap.cloud.server.config.module.url.WebUrlConstants
import app.config4.ModuleConfigManager
import executor.ExecutorHolder
import logging.Logger
import listener.AccountListener
import com.heytap.cloud.commonbase.utils.NetworkUtils
import kv.store.CachedKvStore
import app.environment.RegionHelper
import router.ServiceLocator
import settings.SettingItem
import upgrade.CheckCallback
import upgradedialog.UpgradeDialogManager

class CloudAboutViewModel : ViewModel(), AccountListener {
    /**
     * Read by buildWebIntent when entries are built; changing it leaves already posted entries as
     * they were.
     */
    var flexibleWindow = false
    private val contextImpl: Context
    val listLiveData: MutableLiveData<List<SettingItem>>
    /**
     * Gets the same code as upgradeState, but only for results 3 and 5 when checkUpgrade runs with
     * showDialog true.
     */
    val dialogState: MutableLiveData<Int>
    val upgradeState: MutableLiveData<Int>
    /**
     * Last UpgradeInfo from a result whose flag is not 1, possibly null; flag-1 results, errors
     * and no-update leave it unchanged.
     */
    var upgradeInfo: UpgradeInfo? = null
    private val loginListener = AccountStateListener { entity ->
        onAccountLoginStatus(AccountState(entity.login, entity.ssoid))
    }
    /**
     * Logout is reported as not logged in; both listeners only trigger an entry rebuild through
     * onAccountLoginStatus.
     */
    private val logoutListener = AccountLogoutListener { onAccountLoginStatus(AccountState(false, "")) }
    val offlineConfigLiveData: MutableLiveData<HashMap<String, Boolean>>

    /**
     * Keys missing from the cloud_offline_config store read as false; without sIsExp nothing is
     * posted here.
     */
    private fun loadOfflineConfig() {
        if (RuntimeEnvironment.sIsExp) {
            val hashMap = HashMap<String, Boolean>()
            val sharedPreferences: CachedKvStore =
                CachedKvStore.getInstance(contextImpl, "cloud_offline_config")
            hashMap["recoveryContact"] =
                sharedPreferences.getBoolean("recoveryContact", false)
            hashMap["recoverBackupData"] =
                sharedPreferences.getBoolean("recoverBackupData", false)
            offlineConfigLiveData.postValue(hashMap)
        }
    }

    /**
     * The upgrade check runs with showDialog false, so this refresh never writes dialogState.
     */
    private fun refreshAll() {
        buildEntries()
        checkUpgrade(false)
        loadOfflineConfig()
    }

    /**
     * Targets the activity routed at /web/CloudWebExtActivity and carries the configured URL for
     * type, with FLEXIBLE-WINDOW added, through LinkOpener.encode as extra_url and unchanged as
     * extra_url_banner.
     */
    private fun buildWebIntent(type: WebUrlConstants.UrlType): Intent {
        val intent = Intent()
        // build() fills the postcard's destination from the route tables.
        val postcard =
            ServiceLocator.getRouter().build("/web/CloudWebExtActivity").build()
        intent.setClass(AppContextProvider.getContext(), postcard.destination)
        val url = ModuleConfigManager.getWebUrl(type)
        val hashMap = HashMap<String, Any>()
        hashMap["FLEXIBLE-WINDOW"] = flexibleWindow
        val urlBuilder = UrlUtils.appendParams(url, hashMap)
        intent.putExtra("extra_url", LinkOpener.encode(urlBuilder))
        intent.putExtra("extra_is_pay", false)
        intent.putExtra("extra_url_banner", urlBuilder)
        return intent
    }

    companion object {
        val TAG: String = "CloudAboutViewModel"
    }

    /**
     * Init runs after the property initializers above it, so loginListener and logoutListener
     * already exist when registered.
     */
    init {
        contextImpl = AppContextProvider.getContext()
        listLiveData = MutableLiveData()
        dialogState = MutableLiveData()
        upgradeState = MutableLiveData()
        offlineConfigLiveData = MutableLiveData()
        // These listeners are removed in onCleared.
        CloudAccountManager.getInstance().addLoginListener(loginListener)
        CloudAccountManager.getInstance().addLogoutListener(logoutListener)
        scheduleRefresh()
    }

    /**
     * Run on the executor by loadFeatureFlag; posts one network flag.
     */
    private fun postFeatureFlag(liveData: MutableLiveData<Boolean>) {
        liveData.postValue(
            NetworkUtils.getNetworkFlag(
                AppContextProvider.getApplicationContext()
            )
        )
    }

    /**
     * Rebuilds only the entries; the upgrade check and offline config are not repeated.
     */
    private fun refreshEntries() {
        buildEntries()
    }

    /** On a large screen the web pages open in a flexible window. */
    fun setLargeScreen(largeScreen: Boolean) {
        flexibleWindow = largeScreen
    }

    /** Builds the entries again, so their web intents carry the current flexibleWindow. */
    fun loadLargeScreenConfig() {
        ExecutorHolder.execute(java.lang.Runnable { refreshEntries() })
    }

    /**
     * Builds the list from scratch on each call: message manager and feature rows unless sIsExp,
     * then filing number, account settings, user agreement, open-source license and privacy rows,
     * and, unless sIsExp, two more web rows when AppUtils.isFeatureEnabled() plus a withdrawal
     * row.
     */
    private fun buildEntries() {
        val itemList: MutableList<SettingItem> = ArrayList()
        if (!RuntimeEnvironment.sIsExp) {
            val notificationIntent = Intent(contextImpl, CloudMessageManagerActivity::class.java)
            val notifyTitle = contextImpl.getString(R.string.message_manager)
            itemList.add(
                SettingItem(
                    notifyTitle,
                    notificationIntent,
                    null,
                    key = "cloud_about_notification_manage"
                )
            )
            val featureVisitIntent = Intent(contextImpl, CloudAppFeatureActivity::class.java)
            featureVisitIntent.putExtra("enter_from", "")
            val featureVisitTitle = contextImpl.getString(R.string.cloud_feature)
            itemList.add(
                SettingItem(
                    featureVisitTitle,
                    featureVisitIntent,
                    null,
                    key = "cloud_about_feature"
                )
            )
        }
        val mark = contextImpl.getString(R.string.application_filing_number)
        // This row is built with a null intent, unlike the account row below.
        itemList.add(SettingItem(mark, null, null, key = "cloud_about_application_filing_number"))
        val accountIntent = Intent(contextImpl, CloudAccountSettingActivity::class.java)
        val accountMgr = contextImpl.getString(R.string.cloud_mine_account_setting)
        itemList.add(SettingItem(accountMgr, accountIntent, null, key = "cloud_about_Account_setting"))
        val intent = buildWebIntent(WebUrlConstants.UrlType.USER_AGREEMENT)
        intent.putExtra("cloud_action_license", true)
        // Only the title depends on the region; the web page type stays USER_AGREEMENT.
        val agreementTitle =
            contextImpl.getString(if (RegionHelper.isOverseas()) R.string.cloud_agreement else R.string.cloud_user_agreement)
        itemList.add(
            SettingItem(
                agreementTitle,
                intent,
                "cloud_drive_clk_user_contract",
                key = "cloud_about_user_agreement"
            )
        )
        val softwareLicenseIntent =
            buildWebIntent(WebUrlConstants.UrlType.SOFT_LICENSE)
        softwareLicenseIntent.putExtra("cloud_action_license", true)
        val licenseTitle = contextImpl.getString(R.string.cloud_mine_open_software_license)
        softwareLicenseIntent.putExtra("extra_head_view_title", licenseTitle)
        val customDrawableTitle = contextImpl.getString(R.string.cloud_mine_open_software_license)
        itemList.add(
            SettingItem(
                customDrawableTitle,
                softwareLicenseIntent,
                null,
                key = "cloud_about_open_software_license"
            )
        )
        val intent2 = buildWebIntent(WebUrlConstants.UrlType.PRIVACY)
        intent2.putExtra("cloud_action_license", true)
        // Region is checked first: an overseas build with sIsExp still gets
        // cloud_account_extra_privacy, and R.string.license is used only for sIsExp outside
        // overseas regions.
        val policyRes =
            if (RegionHelper.isOverseas()) R.string.cloud_account_extra_privacy else if (RuntimeEnvironment.sIsExp) R.string.license else R.string.cloud_user_privacy
        val title3 = contextImpl.getString(policyRes)
        itemList.add(
            SettingItem(
                title3,
                intent2,
                "cloud_drive_clk_privacy",
                key = "cloud_about_protection_policy"
            )
        )
        if (!RuntimeEnvironment.sIsExp) {
            if (AppUtils.isFeatureEnabled()) {
                val intent3 = buildWebIntent(WebUrlConstants.UrlType.USER_INFO)
                intent3.putExtra("cloud_action_license", true)
                val title4 = contextImpl.getString(R.string.collect_person_info)
                itemList.add(
                    SettingItem(
                        title4,
                        intent3,
                        "",
                        key = "cloud_about_collect_person_info"
                    )
                )
                val intent4 = buildWebIntent(WebUrlConstants.UrlType.SHARED_INFO)
                intent4.putExtra("cloud_action_license", true)
                val title5 = contextImpl.getString(R.string.shared_info)
                itemList.add(SettingItem(title5, intent4, "", key = "cloud_about_shared_info"))
            }
            // Both branches add a row under cloud_about_withdrawal_protection_policy; when logged
            // out it has an empty title and no intent, when logged in it gets the consent title
            // and the cancel text color.
            if (AccountManager.getInstance().isLoggedIn()) {
                val title6 = contextImpl.getString(R.string.withdrawal_protection_policy_consent)
                itemList.add(
                    SettingItem(
                        title6,
                        null,
                        "",
                        false,
                        true,
                        true,
                        R.color.cloud_cancel_item_text_color,
                        "cloud_about_withdrawal_protection_policy"
                    )
                )
            } else {
                itemList.add(
                    SettingItem(
                        "",
                        null,
                        null,
                        key = "cloud_about_withdrawal_protection_policy"
                    )
                )
            }
        }
        // Posts a new list, replacing the previous one.
        listLiveData.postValue(itemList)
    }

    private fun postState(state: Int, showDialog: Boolean) {
        upgradeState.postValue(state)
        if (showDialog) {
            dialogState.postValue(state)
        }
    }

    /**
     * Posts codes to upgradeState: 4 when there is no update, 2 for flag 1, 3 when the update is
     * already downloaded, 5 for other flag-0 results, and 1 for errors, null or other flags.
     */
    fun checkUpgrade(showDialog: Boolean) {
        UpgradeDialogManager.getInstance().initUpgrade(
            contextImpl,
            object : CheckCallback {
                override fun onUpgradeInfo(appVersionEntity: UpgradeInfo?) {
                    // Flag 1 posts 2 without touching upgradeInfo or dialogState.
                    if (null != appVersionEntity && appVersionEntity.upgradeFlag == 1) {
                        Logger.d(
                            TAG,
                            "checkUpgrade has no upgrade"
                        )
                        postState(2, false)
                    } else {
                        // Stored before branching, so a null result or an unknown flag also
                        // replaces the earlier info.
                        upgradeInfo = appVersionEntity
                        if (null == appVersionEntity || appVersionEntity.upgradeFlag != 0) {
                            postState(1, false)
                        } else if (UpgradeHelper.hasDownloadComplete(
                                SelfUpgradeDirs.upgradeDir,
                                appVersionEntity
                            )
                        ) {
                            postState(3, showDialog)
                        } else {
                            postState(5, showDialog)
                        }
                    }
                }

                // Errors post 1 without the dialog; a null throwable logs its message as null.
                override fun onError(throwable: UpgradeException?) {
                    val tag = TAG
                    val sb = StringBuilder()
                    sb.append("checkUpgrade onCheckError ")
                    sb.append(throwable?.message)
                    Logger.e(
                        tag,
                        sb.toString()
                    )
                    postState(1, false)
                }

                override fun onNoUpdate() {
                    Logger.d(
                        TAG,
                        "checkUpgrade onNoUpdate"
                    )
                    postState(4, false)
                }
            })
    }

    /**
     * Public entry for a full refresh off the main thread, the same one construction starts.
     */
    fun scheduleRefresh() {
        ExecutorHolder.execute(java.lang.Runnable { refreshAll() })
    }

    /**
     * Each call creates a new LiveData that receives one value later; observers must use the
     * returned instance.
     */
    fun loadFeatureFlag(): LiveData<Boolean> {
        val liveData: MutableLiveData<Boolean> = MutableLiveData()
        ExecutorHolder.execute(java.lang.Runnable { postFeatureFlag(liveData) })
        return liveData
    }

    /**
     * The state argument is ignored; login status is read again inside buildEntries through
     * AccountManager.
     */
    override fun onAccountLoginStatus(accountEntity: AccountState) {
        ExecutorHolder.execute(java.lang.Runnable { refreshEntries() })
    }

    /**
     * Removing the same listener instances stops account events from reaching a cleared ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        CloudAccountManager.getInstance().removeLoginListener(loginListener)
        CloudAccountManager.getInstance().removeLogoutListener(logoutListener)
    }
}
