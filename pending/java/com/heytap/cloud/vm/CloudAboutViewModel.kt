package com.heytap.cloud.vm

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cloud.base.commonsdk.protocol.DefaultURLFactory
import com.cloud.base.commonsdk.syncmanager.RuntimeEnvironment
import com.heytap.cloud.R
import com.heytap.cloud.ui.CloudMessageManagerActivity
import com.heytap.cloud.ui.FeatureActivity
import com.heytap.cloud.ui.account.CloudAccountSettingActivity
import com.heytap.upgrade.exception.UpgradeException
import com.heytap.upgrade.model.UpgradeInfo

import sb.AccountEntity
import app.account2.AccountManager
import appcontext.AppContextProvider
import net.ellazo.AppInfoProvider
import utils.LinkOpener
import common.SwitchManagerProvider
import executor.ExecutorHolder
import logging.Logger
import com.heytap.cloud.AccountLoginListener
import helper.RouterHelper
import com.heytap.cloud.commonbase.utils.NetworkUtils
import network.UrlParams
import offlineconfig.OfflineConfigStore
import app.environment.RegionHelper
import router.ServiceLocator
import settings.SettingItem
import upgradelistener.UpgradeCheckListener
import upgradecheck.UpgradeChecker
import weblink.WebLinkProvider

/**
 * Backs the About screen: entry list, upgrade-check state and offline flags. All are posted from
 * worker threads through postValue.
 */
class CloudAboutViewModel : ViewModel(), AccountLoginListener {
    var flexibleWindow = false
    private val contextImpl: Context
    val listLiveData: MutableLiveData<List<SettingItem>>
    val dialogState: MutableLiveData<Int>
    val upgradeState: MutableLiveData<Int>
    var upgradeInfo: UpgradeInfo? = null
    val offlineConfigLiveData: MutableLiveData<HashMap<String, Boolean>>

    /**
     * Runs only when sIsExp is set; otherwise offlineConfigLiveData never receives a value. Flags
     * that are absent read as false.
     */
    private fun loadOfflineConfig() {
        if (RuntimeEnvironment.sIsExp) {
            val hashMap = HashMap<String, Boolean>()
            val sharedPreferences: OfflineConfigStore =
                OfflineConfigStore.open(contextImpl, "cloud_offline_config")
            hashMap["recoveryContact"] =
                sharedPreferences.getBoolean("recoveryContact", false)
            hashMap["recoverBackupData"] =
                sharedPreferences.getBoolean("recoverBackupData", false)
            offlineConfigLiveData.postValue(hashMap)
        }
    }

    /**
     * Order: entries, then a silent upgrade check, then offline config. Called on a worker through
     * scheduleRefresh.
     */
    private fun refreshAll() {
        buildEntries()
        checkUpgrade(false)
        loadOfflineConfig()
    }

    private fun buildWebIntent(type: Int): Intent {
        val intent = Intent()
        val postcard =
            ServiceLocator.getRouter().build("/web/CloudWebExtActivity").build()
        // The route is checked before its destination is used as the Intent class.
        RouterHelper.check(postcard)
        intent.setClass(AppContextProvider.getContext(), postcard.destination)
        // The user agreement and privacy pages take their URL from WebLinkProvider.
        val url =
            if (type == 67 || type == 68) WebLinkProvider.getUrl(
                type
            ) else DefaultURLFactory.getInstance().getWebUrl(type)
        val hashMap = HashMap<String, Any>()
        // flexibleWindow is read when the Intent is built, so a later change applies only after
        // the entries are rebuilt.
        hashMap["FLEXIBLE-WINDOW"] = flexibleWindow
        val urlBuilder = UrlParams.appendParams(url, hashMap)
        // extra_url carries the encoded URL, while extra_url_banner keeps it unencoded.
        intent.putExtra("extra_url", LinkOpener.encode(urlBuilder))
        intent.putExtra("extra_is_pay", false)
        intent.putExtra("extra_url_banner", urlBuilder)
        return intent
    }

    companion object {
        val TAG: String = "CloudAboutViewModel"
    }

    /**
     * All LiveData fields are created before scheduleRefresh, because the worker posts to them.
     */
    init {
        contextImpl = AppContextProvider.getContext()
        listLiveData = MutableLiveData()
        dialogState = MutableLiveData()
        upgradeState = MutableLiveData()
        offlineConfigLiveData = MutableLiveData()
        // This listener is removed in onCleared.
        AccountManager.getInstance().addListener(this)
        scheduleRefresh()
    }

    private fun postFeatureFlag(liveData: MutableLiveData<Boolean>) {
        liveData.postValue(
            NetworkUtils.getNetworkFlag(
                AppContextProvider.getApplicationContext()
            )
        )
    }

    private fun refreshEntries() {
        buildEntries()
    }

    /**
     * Each row has a stable key. Rows present in every build: filing number, account, agreement,
     * open-source license and policy.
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
            val featureVisitIntent = Intent(contextImpl, FeatureActivity::class.java)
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
        itemList.add(SettingItem(mark, null, null, key = "cloud_about_application_filing_number"))
        val accountIntent = Intent(contextImpl, CloudAccountSettingActivity::class.java)
        val accountMgr = contextImpl.getString(R.string.cloud_mine_account_setting)
        itemList.add(SettingItem(accountMgr, accountIntent, null, key = "cloud_about_Account_setting"))
        val intent = buildWebIntent(67)
        intent.putExtra("cloud_action_license", true)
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
            buildWebIntent(231)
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
        val intent2 = buildWebIntent(68)
        intent2.putExtra("cloud_action_license", true)
        // Overseas takes precedence over sIsExp when choosing the policy title.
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
            if (SwitchManagerProvider.isFeatureEnabled()) {
                val intent3 = buildWebIntent(258)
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
                val intent4 = buildWebIntent(259)
                intent4.putExtra("cloud_action_license", true)
                val title5 = contextImpl.getString(R.string.shared_info)
                itemList.add(SettingItem(title5, intent4, "", key = "cloud_about_shared_info"))
            }
            // When logged out, a row with an empty title still keeps the withdrawal key in the
            // list.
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
        // Replaces the whole list in one post.
        listLiveData.postValue(itemList)
    }

    /**
     * upgradeState always receives the code. dialogState receives it only when showDialog is set,
     * so background checks never open a dialog.
     */
    private fun postState(state: Int, showDialog: Boolean) {
        upgradeState.postValue(state)
        if (showDialog) {
            dialogState.postValue(state)
        }
    }

    /**
     * Posts codes to upgradeState: 4 when the check starts, 2 for flag 1, 3 when an update is
     * forced, 5 for other flag-0 results, and 1 for errors, null or other flags.
     */
    fun checkUpgrade(showDialog: Boolean) {
        UpgradeChecker.check(
            contextImpl,
            object : UpgradeCheckListener {
                override fun onCheckSuccess(appVersionEntity: UpgradeInfo?) {
                    // With flag 1, upgradeInfo is left unchanged.
                    if (null != appVersionEntity && appVersionEntity.upgradeFlag == 1) {
                        Logger.d(
                            TAG,
                            "checkUpgrade has no upgrade"
                        )
                        postState(2, false)
                    } else {
                        // The result is stored even when it is null or has a flag other than 0.
                        upgradeInfo = appVersionEntity
                        // A null result or an unexpected flag is treated the same as an error.
                        if (null == appVersionEntity || appVersionEntity.upgradeFlag != 0) {
                            postState(1, false)
                        } else if (UpgradeChecker.needsForceUpdate(
                                AppInfoProvider.getContext(),
                                appVersionEntity
                            )
                        ) {
                            postState(3, showDialog)
                        } else {
                            postState(5, showDialog)
                        }
                    }
                }

                override fun onCheckError(throwable: UpgradeException?) {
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

                override fun onStartCheck() {
                    Logger.d(
                        TAG,
                        "checkUpgrade onStartCheck"
                    )
                    postState(4, false)
                }
            })
    }

    fun scheduleRefresh() {
        ExecutorHolder.execute(java.lang.Runnable { refreshAll() })
    }

    /**
     * Each call returns a new LiveData that stays empty until the worker posts the flag.
     */
    fun loadFeatureFlag(): LiveData<Boolean> {
        val liveData: MutableLiveData<Boolean> = MutableLiveData()
        ExecutorHolder.execute(java.lang.Runnable { postFeatureFlag(liveData) })
        return liveData
    }

    /**
     * Only the entries depend on login state, so the upgrade check and offline config are not
     * repeated here.
     */
    override fun onAccountLoginStatus(accountEntity: AccountEntity) {
        ExecutorHolder.execute(java.lang.Runnable { refreshEntries() })
    }

    override fun onCleared() {
        super.onCleared()
        AccountManager.getInstance().removeListener(this)
    }
}
