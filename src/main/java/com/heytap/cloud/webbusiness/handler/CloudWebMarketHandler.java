/*
 * Bridges a web page and ZendaLioManager for app downloads. The page sends numbered commands
 * through syncPackageStatus, while status updates come back through one listener, move to the main
 * thread and are written to the page as JSON. The listener is created at construction but
 * registered only on a type 0 command. It is released when the fragment is destroyed, when an
 * update finds the page gone, or by an explicit removeDownloadListener call.
 */
package com.heytap.cloud.webbusiness.handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.heytap.cloud.market.MarketAdInfo;
import com.heytap.cloud.market.ZendaLioCallback;
import com.heytap.cloud.market.ZendaLioManager;
import com.heytap.cloud.webext.BaseWebExtFragment;
import com.heytap.market.external.download.api.MarketDownloadInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import thread.ThreadUtils;
import utils.CloudLog;

/**
 * Relays the page's download commands to ZendaLioManager and pushes status back through the
 * JS function updatePackageStatus. Holds the fragment weakly so it does not keep the page alive.
 */
public class CloudWebMarketHandler {
    private static final String TAG = "CloudWebMarketHandler";
    private final WeakReference<BaseWebExtFragment> fragmentRef;
    /**
     * Set to null once removed, which makes later removal calls do nothing.
     */
    private ZendaLioCallback downloadListener;

    /**
     * 构造方法：初始化HTML5下载联动管理器
     *
     * @param fragment 关联的Fragment实例
     */
    public CloudWebMarketHandler(@NonNull BaseWebExtFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        initDownloadListener();
    }

    /**
     * 初始化下载状态监听
     */
    private void initDownloadListener() {
        // 初始化下载状态监听对象
        if (this.downloadListener == null) {
            // The null check keeps a single listener instance, the same one later passed to add
            // and remove on the manager.
            this.downloadListener = this::postDownloadInfo;
        }

        // 绑定Fragment生命周期，监听页面销毁时释放监听
        BaseWebExtFragment fragment = fragmentRef.get();
        if (fragment != null) {
            // Registration goes through the main thread, where androidx lifecycle observers must
            // be added.
            ThreadUtils.runOnMainThread(() -> observeLifecycle(fragment));
        }
    }

    /**
     * 分发下载信息（在主线程执行）
     */
    private void dispatchDownloadInfo(MarketDownloadInfo info) {
        reportPackageStatus(info);
    }

    /**
     * 向主线程发送下载信息
     *
     * @param info 下载状态信息
     */
    private void postDownloadInfo(MarketDownloadInfo info) {
        // Whatever thread delivers the status, the page call is made on the main thread.
        ThreadUtils.runOnMainThread(() -> dispatchDownloadInfo(info));
    }

    /**
     * 监听Fragment生命周期，页面销毁时释放下载监听
     *
     * @param fragment 关联的Fragment
     */
    private void observeLifecycle(BaseWebExtFragment fragment) {
        fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
                // 页面销毁时，释放下载监听，避免内存泄漏
                if (event == Lifecycle.Event.ON_DESTROY) {
                    CloudLog.debug(TAG, "Fragment lifecycle ON_DESTROY, release resources");
                    removeDownloadListener();
                    // 移除生命周期观察者
                    lifecycleOwner.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /**
     * 调用JS的updatePackageStatus接口，将下载状态回调给HTML
     *
     * @param downloadInfo 下载状态信息，封装包名、状态、进度等
     */
    private void reportPackageStatus(@NonNull MarketDownloadInfo downloadInfo) {
        BaseWebExtFragment fragment = fragmentRef.get();
        // Fragment已销毁时移除下载监听
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isDestroyed()) {
            removeDownloadListener();
            return;
        }

        // Any failure while building the JSON or calling the page is logged and dropped, and the
        // listener stays registered.
        try {
            // 封装要传递给JS的下载状态数据
            JSONObject statusJson = new JSONObject();
            statusJson.put("packageName", downloadInfo.g());
            statusJson.put("status", downloadInfo.b().index());
            statusJson.put("errorCode", downloadInfo.c());
            statusJson.put("percent", downloadInfo.e());
            statusJson.put("totalLength", downloadInfo.j());
            statusJson.put("speed", downloadInfo.h());

            fragment.callJsFunction("updatePackageStatus", statusJson);
            CloudLog.debug(TAG, "callUpdatePackageStatus: " + statusJson);
        } catch (Exception e) {
            CloudLog.error(TAG, "callUpdatePackageStatus failed: " + e.getMessage());
        }
    }

    /**
     * 接收HTML触发的下载相关指令（添加监听/开始下载/暂停/终止下载），完成对应操作
     *
     * @param message 下载数据，包含操作类型、包名、下载标识等
     */
    public void syncPackageStatus(@NonNull JSONObject message) {
        String packageName = message.optString("packageName");
        String callId = message.optString("token");
        // A missing type reads as -1 and falls to the default branch, which only logs.
        int operateType = message.optInt("type", -1);   // 操作类型：0=添加监听、1=开始下载、2=暂停下载、3=终止下载
        long adId = message.optLong("adId");
        // Message keys differ from the local names: adPos feeds channel, adContent feeds
        // executeType, channel feeds hostPackage and token feeds callId. Absent string keys read
        // as empty strings and a missing adId reads as 0.
        String channel = message.optString("adPos");
        String executeType = message.optString("adContent");
        String enterMod = message.optString("enterMod");
        String traceId = message.optString("traceId");
        String hostPackage = message.optString("channel");

        CloudLog.debug(TAG, "syncPackageStatus: packageName=" + packageName + ", type=" + operateType);

        // 按操作类型处理不同的下载联动逻辑
        switch (operateType) {
            case 0:
                CloudLog.debug(TAG, "add download listener for package: " + packageName);
                ZendaLioManager.INSTANCE.addDownloadListener(packageName, downloadListener);
                break;
            case 1:
                CloudLog.debug(TAG, "start download for package: " + packageName);
                // hostPackage, adId, channel, executeType and traceId fill the ad info, and the
                // other three positions are null.
                MarketAdInfo adInfo = new MarketAdInfo(null, null, hostPackage, adId, channel, executeType, null, traceId);
                ZendaLioManager.INSTANCE.startDownload(packageName, callId, enterMod, traceId, adInfo, ZendaLioManager.DownloadSourceType.FROM_H5);
                break;
            case 2:
                CloudLog.debug(TAG, "pause download for package: " + packageName);
                // Pause and cancel identify the download by package name and token only.
                ZendaLioManager.INSTANCE.pauseDownload(packageName, callId);
                break;
            case 3:
                CloudLog.debug(TAG, "cancel download for package: " + packageName);
                ZendaLioManager.INSTANCE.cancelDownload(packageName, callId);
                break;
            default:
                CloudLog.warn(TAG, "unknown sync type: " + operateType);
                break;
        }
    }

    /**
     * 移除下载状态监听（页面销毁时调用，或手动释放资源）
     */
    public void removeDownloadListener() {
        if (downloadListener != null) {
            // Unregisters by the listener instance, so it has to be the same object created in
            // initDownloadListener.
            ZendaLioManager.INSTANCE.removeDownloadListener(downloadListener);
            downloadListener = null;
            CloudLog.debug(TAG, "download listener removed");
        }
    }
}
