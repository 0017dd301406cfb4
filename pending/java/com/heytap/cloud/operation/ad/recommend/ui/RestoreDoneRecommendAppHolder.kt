/*
 * Builds the grid of recommended apps shown after a restore, and handles download status and taps
 * for it. The root view is built lazily on the first getRootView call. Building it does four
 * things: when the parent's context is a LifecycleOwner it registers a download listener and a
 * lifecycle observer, it sets up the recycler, and it reports exposure once. Download callbacks
 * fill downloadInfos, which the adapter reads, and then refresh that app's cell. A tap checks the
 * network and reports the first click. It then uses the cached status to start or resume a
 * download, open the installed app, or fetch a store token and jump.
 */
package com.heytap.cloud.operation.ad.recommend.ui

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.heytap.cloud.backuprestore.module.thirdapp.core.restore.util.download.entity.DownloadStatus
import com.heytap.cloud.R
import com.cloud.base.commonsdk.baseutils.NetworkUtil
import com.cloud.base.commonsdk.baseutils.ToastUtil
import com.cloud.base.commonsdk.protocol.operation.GetRestoreDoneAppListResponse
import app.download2.DownloadInfo
import b1.DownloadApi.DownloadEvent
import logging.Logger
import app.support.AppContextHolder
import ra.AppActions
import ua.DownloadStatusHelper
import ua.RecommendViewModel
import va.RecommendAppAdapter
import vj.LazyFactory
import stats.StatsReporter

/**
 * Observes the host lifecycle so that resuming re-queries every app's download status and
 * destroying unregisters the holder.
 */
class RestoreDoneRecommendAppHolder(
    private val parent: ViewGroup,
    private val viewModel: RecommendViewModel,
    private val appList: List<GetRestoreDoneAppListResponse.AppListData>
) : LifecycleEventObserver {

    companion object {
        private const val TAG = "RestoreDoneRecommendAppHolder"

        /**
         * Passed as the type to commitExposure, viewModel.reportEvent and viewModel.report; only
         * these two values do anything in commitExposure.
         */
        private const val ACTION_EXPOSURE = 1

        private const val ACTION_CLICK = 2
    }


    // 数据上传控制的状态
    private var exposed = false
    /**
     * Once-only guards for the exposure and click reports. They are set after the first call, so
     * each report fires at most once per holder instance.
     */
    private var clickExposed = false

    // view
    private var adapter: RecommendAppAdapter? = null
    /**
     * Non-null only when parent.context is a LifecycleOwner. While it is null,
     * observeTokenAndReport returns without reporting.
     */
    private var lifecycleOwner : LifecycleOwner? = null

    // (view + data) + parent = Holder
    private val rootViewLazy = LazyFactory.create { inflateView() }

    // data
    private val downloadInfos = hashMapOf<String, DownloadInfo>()

    /**
     * Logging only; the init block changes no state.
     */
    init {
        // debug
        appList.forEach { data ->
            Logger.info(TAG, "app:${data.title}")
            data.tracks.forEach {
                Logger.info(TAG, "event:${it.event}")
                Logger.info(TAG, "event:${it.urls}")
            }
        }
    }

    /**
     * Runs once, through rootViewLazy.
     */
    private fun inflateView() : View {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_restore_done_recommend_app,
            parent, false
        )

        // With any other context no status listener is registered, so downloadInfos stays empty
        // and every tap sees status -1.
        if (parent.context is LifecycleOwner) {
            lifecycleOwner = parent.context as LifecycleOwner

            viewModel.setDownloadListener(object : AppActions.StatusListener {
                override fun onStatusChanged(info: DownloadInfo?, event: DownloadEvent?) {
                    // Null infos are dropped; the event argument is not used.
                    val progressInfo = info ?: return
                    saveDownloadInfo(progressInfo)
                }
            })

            lifecycleOwner?.lifecycle?.addObserver(this)
        }

        val recyclerView: RecyclerView = view.findViewById<RecyclerView>(R.id.rv_apps)
        setupRecycler(recyclerView)

        // Exposure is reported as soon as the view is built, not on a later visibility check.
        commitExposure(ACTION_EXPOSURE, null)

        return view
    }

    private fun commitExposure(type: Int, item: GetRestoreDoneAppListResponse.AppListData?) {
        Logger.info(TAG, "commitExposure: type = $type, pkg = ${item?.pkg}")
        when(type) {
            ACTION_EXPOSURE -> {
                if (!exposed) {
                    viewModel.reportEvent(type)
                    // Collects the package names as a comma-joined string, for example "a" and "b"
                    // give "a,b," and then "a,b" once the trailing comma is cut. An empty list
                    // reports an empty string.
                    val builder = StringBuffer()
                    appList.forEachIndexed { index, app ->
                        viewModel.report(type, app, "0", "0", (index + 1).toString(), "0")
                        builder.append(app.pkg).append(",")
                    }
                    if (builder.length > 1) {
                        builder.deleteCharAt(builder.length - 1)
                    }
                    val appId = builder.toString()
                    Logger.info(TAG, "onRecommendAppView appId:$appId")
                    StatsReporter.reportRecommendExposure(appId)
                }
                // The flag is set even when the report was skipped, so later calls stay no-ops.
                exposed = true
            }
            ACTION_CLICK -> {
                if (!clickExposed) {
                    viewModel.reportEvent(type)
                }
                clickExposed = true
            }
            else -> {}
        }
    }

    private fun setupRecycler(recyclerView: RecyclerView) {
        recyclerView.itemAnimator = null
        // Four-column grid.
        recyclerView.layoutManager = RecommendAppGridLayoutManager(parent.context,4)
        adapter = RecommendAppAdapter(parent.context, appList, object : RecommendAppAdapter.OnItemClickListener {
            override fun onItemClick(item: GetRestoreDoneAppListResponse.AppListData, clickPosition: String) {
                // Offline taps show a toast and return before any click is reported.
                if (!NetworkUtil.isNetworkConnected(AppContextHolder.context)) {
                    ToastUtil.showToast(AppContextHolder.context, R.string.operation_recommend_net_err_toast)
                    return
                }
                commitExposure(ACTION_CLICK, item)
                val info = downloadInfos[item.pkg]
                Logger.info(TAG,
                    "onItemClick: packageName = ${item.pkg}, status = ${info?.status}, clickPosition = $clickPosition")
                // An app with no cached info is treated as status -1.
                handleDownloadStatus(item, info?.status ?: -1,clickPosition)
            }
        })
        // saveDownloadInfo writes into downloadInfos and then asks the adapter to refresh that
        // package's item.
        adapter!!.setDownloadInfos(downloadInfos) // link data to view
        recyclerView.adapter = adapter
    }

    private fun handleDownloadStatus(item: GetRestoreDoneAppListResponse.AppListData,
                                     status: Int, clickPosition: String) {
        // When isJump stays true, the click report is left to observeTokenAndReport. Otherwise it
        // is sent below with actionType "0", or "3" when the app was opened.
        var isJump = true
        var actionType = "0"

        when (DownloadStatusHelper.toAction(DownloadStatus.valueOf(status))) {
            // not downloaded yet: jump to the store
            0 -> {
                StatsReporter.reportStartDownload(item.pkg)
                observeTokenAndReport(item, clickPosition)
            }
            1 -> {
                AppActions.startDownload(item.pkg)
                isJump = false
            }
            2 -> {
                AppActions.resumeDownload(item.pkg, "")
                isJump = false
            }
            3 -> {
                Logger.info(TAG, "installing: pkgName = ${item.pkg}")
                isJump = false
            }
            // installed: open the app
            4 -> {
                StatsReporter.reportDetailOpen(item.pkg)
                openApp(item.pkg)
                actionType = "3"
                isJump = false
            }
            else -> {
                observeTokenAndReport(item, clickPosition)
            }
        }

        if (!isJump) {
            // Converts the adapter index to a 1-based string, for example index 2 becomes "3".
            val adPosition = (adapter!!.getPosition(item) + 1).toString()
            viewModel.report(ACTION_CLICK, item, clickPosition, actionType, adPosition, "0")
        }
    }

    private fun observeTokenAndReport(item: GetRestoreDoneAppListResponse.AppListData,
                                      clickPosition: String) {
        var jumped = "0"
        // Without a lifecycle owner there is nothing to observe with, so the click is not reported
        // at all.
        val owner = lifecycleOwner ?: return
        val pkgName = item.pkg
        val adId = item.adId
        val adPosition = (adapter!!.getPosition(item) + 1).toString()
        val adContent = item.ext?.json
        val enterMode = item.enterMod

        // The token request is made only when package, ad id, ad content and position are all
        // present.
        if (!pkgName.isNullOrEmpty() && !adId.isNullOrEmpty()
            && !adContent.isNullOrEmpty() && !adPosition.isNullOrEmpty()) {

            // Each call adds another observer bound to owner. Every emission runs the jump attempt
            // and a report with actionType "5".
            val liveData = viewModel.getStoreTrendsToken(item.pkg)
            liveData.observe(owner) { token ->
                if (token == null) {
                    Logger.error(TAG, "getStoreTrendsToken failed: token is null")
                } else {
                    Logger.info(TAG, "getStoreTrendsToken successful: pkgName = $pkgName")
                    val isJumped = viewModel.jumpToTrends(parent.context, pkgName, token, adId, adPosition, adContent, enterMode)
                    // Becomes "1" only when jumpToTrends returns true; a null token leaves it "0".
                    jumped = if (isJumped) {"1"} else {"0"}
                }
                // Reported once the token result is known, so the jump flag reflects the outcome.
                viewModel.report(ACTION_CLICK, item, clickPosition, "5", adPosition, jumped)
            }
        }
        else {
            Logger.error(TAG,
                "parameter is incorrect: pkg=$pkgName,adId=$adId,adPos=$adPosition,adContent=$adContent")
            // Invalid parameters still produce a click report, with jumped "0".
            viewModel.report(ACTION_CLICK, item, clickPosition, "5", adPosition, jumped)
        }
    }

    private fun openApp(pkgName: String) {
        // getLaunchIntentForPackage returns null when the package has no launchable activity; that
        // case is only logged.
        val intent = parent.context.packageManager.getLaunchIntentForPackage(pkgName)
        try {
            if (intent != null) {
                // Assignment replaces any existing flags. NEW_TASK allows starting the activity
                // from a context that is not an Activity.
                intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
                parent.context.startActivity(intent)
            } else {
                Logger.error(TAG,"openPkg failed:intent is null, pkgName = $pkgName")
            }
        } catch (ex: Exception) {
            // Launch failures are logged and swallowed so a tap cannot crash the host.
            Logger.error(TAG, "openPkg failed: " + ex.message)
        }
    }

    private fun saveDownloadInfo(info: DownloadInfo) { // cache the latest state and refresh its item
        val pkgName = info.pkgName
        // Keyed by package, so the newest status replaces the older one.
        downloadInfos[pkgName] = info

        // View.post runs the adapter refresh on the UI thread, whatever thread delivered the
        // callback.
        parent.post {
            adapter?.refreshItem(info.pkgName)
        }
    }

    /**
     * The first call inflates the view and triggers all setup and exposure side effects.
     */
    fun getRootView(): View {
        return rootViewLazy.value
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_RESUME -> { // refresh the download status of every app
                appList.forEach {
                    // Refreshed statuses come back through the download listener into
                    // saveDownloadInfo.
                    AppActions.refreshStatus(it.pkg)
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                // Unregisters the holder so the destroyed owner no longer calls it.
                source.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }

}
