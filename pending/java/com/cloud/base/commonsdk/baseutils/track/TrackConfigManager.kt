/*
 * Pulls two remote tracking configs, a white module list and a black module list, at most once per
 * local calendar day, on a background task that first waits five seconds. scheduleInit hands
 * runDelayedInit to TaskExecutor, and runDelayedInit checks needPullConfig. It then subscribes for
 * the white config before the black one and records the current time. Each subscription stores the
 * received module string in preferences and then asks TrackModuleFilter to reload that list. The
 * companion holds the two controller references, and the init methods fill them from
 * CloudConfigBase.
 */
package com.cloud.base.commonsdk.baseutils.track

import android.os.SystemClock
import android.text.format.DateUtils
import logging.Logger
import com.cloud.base.commonsdk.cloudconfig.CloudConfigBase
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import com.heytap.nearx.tangramconfig.observable.Observable
import com.heytap.nearx.tangramconfig.observable.Scheduler
import appcontext.AppContextProvider
import executor.TaskExecutor
import kotlin.math.abs
import utils.AppInfoUtils
import utils.PrefsHelper

class TrackConfigManager {
    companion object {
        private const val TAG = "TrackConfigManager"
        /**
         * Milliseconds that runDelayedInit sleeps on the worker thread before checking whether a
         * pull is due.
         */
        private const val TRACK_TIME_DELAY = 5000L

        /**
         * Config ids passed to create together with config version 1.
         */
        private const val TRACK_BLACK_TAG = "track_black_config"
        private const val TRACK_WHITE_TAG = "track_white_config"

        @Volatile
        private var instance: TrackConfigManager? = null
        private var blackConfigController: TangramConfigCtrl? = null
        private var whiteConfigController: TangramConfigCtrl? = null

        fun getInstance(): TrackConfigManager? {
            if (instance == null) {
                synchronized(TrackConfigManager::class.java) {
                    if (instance == null) {
                        instance = TrackConfigManager()
                    }
                }
            }
            return instance
        }

        /**
         * Blocks its thread for the whole delay, so it must not run on the main thread;
         * scheduleInit sends it to TaskExecutor.
         */
        private fun runDelayedInit(manager: TrackConfigManager) {
            SystemClock.sleep(TRACK_TIME_DELAY)
            if (manager.needPullConfig()) {
                manager.initWhiteConfig()
                manager.initBlackConfig()
                // Runs right after the subscriptions are set up, not when data arrives, so a pull
                // that later fails is not tried again until the next day.
                PrefsHelper.setTrackConfigUpdateTime(System.currentTimeMillis())
            }
        }
    }

    private fun initBlackConfig() {
        Logger.d(TAG, "initBlackConfig")
        Logger.d(TAG, "initBlackConfig hashcode =" + abs(getHashCode()))
        blackConfigController = CloudConfigBase.getInstance().configController
        try {
            // The !! operators throw if the controller or service is null, and the catch below
            // only logs that.
            val trackBlack = blackConfigController!!.create(TrackBlackConfigService::class.java, TRACK_BLACK_TAG, 1)
            trackBlack!!.getBlackConfig()
                .subscribeOn(Scheduler.main())
                .subscribe({ ipEntity ->
                    Logger.d(TAG, "getTrackBlackConfig  =====  " + ipEntity.blackModule + "  " + ipEntity.failEndTime + "  " + ipEntity.SuccessEndTime + "  " + ipEntity.reportTrack + " " + ipEntity.expReport)
                    PrefsHelper.setTrackBlackModule(ipEntity.blackModule)
                    // Runs after the preference write so the filter reloads from the newly stored
                    // string.
                    TrackModuleFilter.reloadBlackModules()
                }, {
                    // Errors are only logged, and the previously stored black module string stays
                    // in use.
                    Logger.e(TAG, "TrackBlack throwable = $it")
                })
        } catch (e: Exception) {
            Logger.e(TAG, "initBlackConfig Exception = $e")
        }
    }

    private fun initWhiteConfig() {
        Logger.d(TAG, "initWhiteConfig")
        Logger.d(TAG, "initWhiteConfig hashcode =" + abs(getHashCode()))
        whiteConfigController = CloudConfigBase.getInstance().configController
        try {
            val trackWhite = whiteConfigController!!.create(TrackWhiteConfigService::class.java, TRACK_WHITE_TAG, 1)

            trackWhite!!.getWhiteConfig()
                .subscribeOn(Scheduler.main())
                .subscribe({ ipEntity ->
                    Logger.d(TAG, "getTrackWhiteConfig  =====  " + ipEntity.whiteModule + "  " + ipEntity.reportTrack)
                    PrefsHelper.setTrackWhiteModule(ipEntity.whiteModule)
                    TrackModuleFilter.reloadWhiteModules()
                }, {
                    Logger.e(TAG, "TrackWhite throwable = $it")
                })
        } catch (e: Exception) {
            Logger.e(TAG, "initWhiteConfig exception = " + e.message)
        }
    }

    /**
     * Only used in log lines; abs of Int.MIN_VALUE stays negative in Kotlin.
     */
    private fun getHashCode(): Int {
        return AppInfoUtils.getIdentifier(AppContextProvider.getContext()).hashCode()
    }

    // The configs are pulled at most once a day.
    private fun needPullConfig(): Boolean {
        Logger.i(TAG, "needPullConfig======")
        val updateDate = PrefsHelper.getTrackConfigUpdateTime()
        Logger.i(TAG, "====" + System.currentTimeMillis() + " updateDate = " + updateDate)
        // DateUtils.isToday compares local calendar days, not elapsed time: a pull at 23:50
        // yesterday makes a check at 00:10 today return true.
        return !DateUtils.isToday(updateDate)
    }

    /**
     * Returns at once, and each call queues its own delayed task.
     */
    fun scheduleInit() {
        TaskExecutor.execute { runDelayedInit(this) }
    }

    /**
     * Service that the config controller implements through create; getWhiteConfig emits parsed
     * TrackWhiteEntity values.
     */
    interface TrackWhiteConfigService {
        fun getWhiteConfig(): Observable<TrackWhiteEntity>
    }

    interface TrackBlackConfigService {
        fun getBlackConfig(): Observable<TrackBlackEntity>
    }
}
