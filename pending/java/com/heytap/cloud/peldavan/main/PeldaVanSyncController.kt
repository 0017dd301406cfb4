/*
 * Reacts to migration completion and to account login changes. When onMigrateFinish reports a
 * logged-in user, the sync moves to a background thread. It then waits for license agreement and
 * runs the close check on the main thread if the network is up. On login the user id, cut by
 * StringUtils.cut to 8, is stored as the user tag in preferences. On logout it notifies
 * PeldaVanManager, posts a logout track event per sync type, reports switch states with the stored
 * tag, and reinitializes the close check. Login callbacks arrive only after
 * registerAccountListener is called.
 */
package com.heytap.cloud.peldavan.main

import android.content.Context
import android.text.TextUtils
import com.heytap.cloud.peldavan.bean.PeldaVan
import com.heytap.cloud.cloudswitch.check.CheckCloseManager
import com.heytap.cloud.commonbase.utils.NetworkUtils
import com.heytap.cloud.commonbase.utils.StringUtils
import com.heytap.cloud.privacyapi.LicenseController
import de.ModuleNameUtils
import ge.PeldaVanReporter
import cloud.evlato.TrackManager
import logging.Logger
import thread.ThreadUtils
import app.account2.AccountManager
import account.AccountState
import com.heytap.cloud.AccountLoginListener
import com.heytap.cloudkit.libsync.peldavan.PeldaVanManager
import zd.PeldaVanManagerHolder
import zd.MigrateFinishListener
import switchmanager.SyncType
import zd.SyncTypes
import utils.CloudLog
import dk.PreferenceHelper
import xd.TrackEvent

class PeldaVanSyncController(val mContext: Context) : MigrateFinishListener, AccountLoginListener {
    private val tag = "PeldaVanSyncController"

    /**
     * Set only in onMigrateFinish and never reset; syncImpl returns early until it is true.
     */
    private var migrateFinished: Boolean = false

    /**
     * Registers a one-shot listener: agree runs onAgree first, then removes the listener, so later
     * agree events do not repeat the action. fromCall only labels the log lines.
     */
    private fun runAfterLicenseAgreed(onAgree: () -> Unit, fromCall: String) {
        CloudLog.i(tag, "hasShowLicenseDialogAndAgreeLiveData $ threadId.isMainThread:" + ThreadUtils.isMainThread() + " fromCall:$fromCall")
        val listener = object : LicenseController.AgreeLicenseListener {
            override fun agree() {
                CloudLog.d(tag, "hasShowLicenseDialogAndAgreeLiveData agree fromCall:$fromCall")
                onAgree()
                LicenseController.getInstance().removeListener(this)
            }
        }
        LicenseController.getInstance().addListener(listener)
    }

    /**
     * Gathers the stored switch of each sync type, skipping types with no switch, and reports them
     * with the saved user tag; nothing is sent if the list or the tag is empty.
     */
    private fun reportServer(list: List<SyncType>) {
        if (list.isEmpty()) {
            Logger.i(tag, "reportServer, no need report switch list when logout")
            return 
        }
        val preferences = PreferenceHelper.getPreferences(mContext, "com.heytap.cloud_user_tag")
        // Uses the same cut length of 8 as the tag written in onAccountLoginStatus, so both sides
        // read the same form of the id.
        val current = StringUtils.cut(preferences.getString("user_tag", ""), 8)
        Logger.i(tag, "user tag is: $current")
        val peldaVanList: MutableList<PeldaVan> = ArrayList()
        for (it in list) {
            PeldaVanManagerHolder.getInstance().getSwitch(mContext, it.id)?.let { it1 ->
                peldaVanList.add(
                    it1
                )
            }
        }
        if (TextUtils.isEmpty(current)) {
            Logger.i(tag, "user tag is empty")
        } else {
            PeldaVanReporter.reportSwitches(peldaVanList, current, 2)
        }
    }

    /**
     * Sends the track events first, one per type, then the server report; an empty list produces
     * neither.
     */
    private fun reportLogout(list: List<SyncType>) {
        reportTrack(list)
        reportServer(list)
    }

    private fun reportTrack(list: List<SyncType>) {
        for (it in list) {
            val moduleName = ModuleNameUtils.getName(it.id)
            CloudLog.i(tag, "reportTrack, module = $moduleName")
            TrackManager.getDefault().post(TrackEvent.build("0", moduleName, "logout"))
        }
    }

    private fun sync() {
        // syncImpl runs off the main thread; the close check it schedules is posted back to the
        // main thread.
        ThreadUtils.runOnBackground { syncImpl() }
    }

    private fun syncImpl() {
        // A sync request that arrives before migration finishes is dropped, not queued.
        if (!migrateFinished) {
            CloudLog.w(tag, "syncImpl isMigrateFinish not finish")
            return
        }
        CloudLog.d(tag, "syncImpl not isReLogin")
        // Once the license is agreed, run the close check when the network is available
        runAfterLicenseAgreed(
            {
                // Network availability is checked when the agree callback runs, not when it was
                // registered, so an offline device skips the close check for that agreement.
                ThreadUtils.runOnMainThread {
                    if (NetworkUtils.isNetworkAvailable(mContext)) {
                        // Any Throwable from the close check is logged here, so it does not escape
                        // the posted main-thread task.
                        try {
                            CheckCloseManager.doCheckCloseProcess(mContext)
                        } catch (e: Throwable) {
                            CloudLog.e(
                                tag,
                                "syncImpl not isReLogin sync errormsg:${e.message}"
                            )
                        }
                    }
                }
            }, "syncImpl not isReLogin"
        )
    }

    override fun onMigrateFinish(isLogin: Boolean) {
        CloudLog.d(tag, "migrateFinish ")
        // Set before the guest check, so the flag becomes true for guests as well.
        migrateFinished = true
        if (!isLogin) {
            CloudLog.d(tag, "migrateFinish guest no need sync")
            return
        }
        sync()
    }

    fun registerAccountListener() {
        AccountManager.getInstance().register(this)
    }

    override fun onAccountLoginStatus(accountEntity: AccountState) {
        CloudLog.d(tag, "onAccountLoginStatus, accountEntity:$accountEntity, isMainThread:" + ThreadUtils.isMainThread())
        if (accountEntity.isLogin()) {
            // A login event without a user id is ignored and leaves the stored tag unchanged.
            if (TextUtils.isEmpty(accountEntity.userId())) {
                return
            }
            val preferences = PreferenceHelper.getPreferences(mContext, "com.heytap.cloud_user_tag")
            val current = StringUtils.cut(preferences.getString("user_tag", ""), 8)
            CloudLog.d(tag, "user tag is: $current")
            if (accountEntity.userId() != current) {
                PreferenceHelper.getPreferences(mContext, "com.heytap.cloud_user_tag")
                    .putString("user_tag", StringUtils.cut(accountEntity.userId(), 8))
            } else {
                CloudLog.d(tag, "user tag not changed, ignore")
            }
        } else {
            // Logout runs in this order: the manager logout, then tracking and the server report
            // for every type from SyncTypes.getAllTypes, then the close-check state is reset.
            PeldaVanManager.getInstance().onLogout(mContext)
            reportLogout(SyncTypes.getAllTypes())
            CheckCloseManager.initCheckClose(mContext)
        }
    }
}
