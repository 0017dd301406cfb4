/*
 * View model for the settings screen. It runs an upgrade check and keeps the latest state and info
 * for later reads, and it loads contract page URLs from module config on the IO thread. It also
 * sends a feedback-click marker to several logs. The upgrade and contract calls each return a
 * fresh LiveData that receives the result.
 */
package com.heytap.cloud.vm;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.config4.ModuleConfigManager;
import app.upgrade.UpgradeCheckCallback;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.router.service.backup.BackupProvider;
import com.heytap.cloud.server.config.module.url.WebUrlConstants;
import com.heytap.upgrade.model.UpgradeInfo;

import cloud.fendarel.CloudRouter;
import thread.ThreadUtils;
import upgradedialog.UpgradeDialogManager;
import utils.CloudLog;

public class CloudAppSettingsViewModel extends AndroidViewModel {
    private UpgradeInfo upgradeInfo;
    /**
     * Holds 1 until a check result arrives, and every handleResult call overwrites it.
     */
    private int upgradeState = 1;

    public CloudAppSettingsViewModel(@NonNull Application application) {
        super(application);
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    public int getUpgradeState() {
        return upgradeState;
    }

    public LiveData<Boolean> checkUpgrade(boolean fromUser) {
        final MutableLiveData<Boolean> mUpgradeResult = new MutableLiveData<>();
        // Observers get only true as a signal. They read the state and info afterwards from
        // getUpgradeState and getUpgradeInfo, which handleResult sets before it signals.
        UpgradeDialogManager.getInstance().initUpgrade(getApplication(), new UpgradeCheckCallback(fromUser) {
            @Override
            protected void handleResult(int state, @Nullable UpgradeInfo upgradeInfo) {
                CloudAppSettingsViewModel.this.upgradeState = state;
                CloudAppSettingsViewModel.this.upgradeInfo = upgradeInfo;
                // setValue is used rather than postValue, so this callback has to run on the main
                // thread or LiveData throws.
                mUpgradeResult.setValue(true);
            }
        });
        return mUpgradeResult;
    }

    /**
     * 获取合同页 URL 及标题
     *
     * @param urlType      合同类型
     * @param titleContent 标题内容
     * @param bizTailUrl   业务尾缀 URL（可选）
     * @return LiveData<ContractUrlInfo> 包含 URL、标题内容、业务 URL
     */
    public LiveData<ContractUrlInfo> getContractUrl(@NonNull WebUrlConstants.UrlType urlType, @Nullable String titleContent,
                                                   @Nullable String bizTailUrl) {
        MutableLiveData<ContractUrlInfo> liveData = new MutableLiveData<>();
        // 在后台线程加载合同链接
        ThreadUtils.runOnIoThread(() -> loadContractUrl(urlType, liveData, titleContent, bizTailUrl));
        return liveData;
    }

    private static void loadContractUrl(WebUrlConstants.UrlType urlType, MutableLiveData<ContractUrlInfo> liveData,
                                       String titleContent, String bizTailUrl) {
        // Any exception from the config lookup still yields a value: the catch posts an entry with
        // an empty URL, so observers are not left waiting.
        try {
            String url = ModuleConfigManager.INSTANCE.getWebUrl(urlType);
            ContractUrlInfo urlInfo = new ContractUrlInfo(url, titleContent, bizTailUrl);
            liveData.postValue(urlInfo);
        } catch (Exception e) {
            CloudLog.error("CloudAppSettingsViewModel", "loadContractUrl failed: " + e.getMessage());
            liveData.postValue(new ContractUrlInfo("", titleContent, bizTailUrl));
        }
    }

    /**
     * 反馈点击埋点（告诉ckd：走手动上传）
     */
    public static void reportFeedbackClick() {
        // Static: needs no ViewModel instance. The same message goes to the local log, AldaTor
        // and the backup service.
        ThreadUtils.runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // ba日志以及服务侧日志都记录一下
                String message = "feedback_click_manual_report";
                CloudLog.printMessage(message);
                AldaTorManager.Companion.getInstance().logMessage(message);
                // The provider is fetched through the router each time the task runs.
                BackupProvider backupProvider = CloudRouter.getInstance().getService(BackupProvider.class);
                backupProvider.logMessage("feedback_click_manual_report");
            }
        });
    }

    /**
     * Immutable result holder; the constructor assigns its three arguments to url, content and
     * title in that order.
     */
    public static class ContractUrlInfo {
        @Nullable
        public final String url;
        @Nullable
        public final String content;
        @Nullable
        public final String title;

        public ContractUrlInfo(@Nullable String url, @Nullable String content, @Nullable String title) {
            this.url = url;
            this.content = content;
            this.title = title;
        }
    }
}
