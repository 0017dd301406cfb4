/*
 * Loads the cloud PRD configuration in the background and exposes it in two forms: a dialog-task
 * result saying whether a dialog should show, and the raw config as LiveData for
 * CloudPRDConfigActivity. loadDialog queries CloudPRDConfigManager directly and turns the result
 * into a UI state. getAppConfig and getPrdConfig each create a fresh LiveData, start a background
 * load and return at once, so observers get the value when the load posts it.
 */
package com.heytap.cloud.prd;

import com.heytap.cloud.R;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.context.GlobalContext;
import utils.CloudLog;
import app.prd.PRDConfigUIState;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfig;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigManager;
import com.heytap.cloud.netrequest.cloudconfig.CloudPRDConfigResult;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import account.manager.CloudAccountManager;
import drarivo.DialogResult;
import thread.ThreadUtils;

public class CloudPRDConfigViewModel extends IDialogTaskViewModel<PRDConfigUIState> {

    /**
     * for IDialogTaskViewModel
     */
    @Override
    protected DialogResult<PRDConfigUIState> loadDialog() {
        PRDConfigUIState uiState = new PRDConfigUIState();

        // 获取PRD配置
        CloudPRDConfigManager prdConfigManager = CloudPRDConfigManager.getInstance();
        CloudPRDConfigResult result = prdConfigManager.getPRDConfig();

        uiState.setResponseCode(result.getResponseCode());
        if (result.isSuccess()) {
            CloudPRDConfig prdConfig = result.getCloudPRDConfig();

            if (prdConfig == null) {
                // 不弹窗
                uiState.setShowPRDDialog(false);
            } else {
                // The dialog is wanted exactly when cloud is not enabled; a missing config never
                // prompts.
                uiState.setShowPRDDialog(!prdConfig.isCloudEnabled());
            }
        } else {
            // 失败
            uiState.setShowToast(true);
            // On failure the status text tells being offline apart from other network errors.
            if (!NetworkUtil.isNetworkConnected(GlobalContext.getContext())) {
                uiState.setStatusCode(R.string.cloud_check_net_warning_message);
            } else {
                uiState.setStatusCode(R.string.cloud_lib_network_exception);
            }
        }

        // The account name is filled on both the success and failure paths.
        uiState.setAccountName(CloudAccountManager.getInstance().getAccountName2());
        CloudLog.warn("CloudPRDConfigViewModel", "getAppPRDConfig " + uiState);
        // The result's flag mirrors showPRDDialog, with the whole state carried as its value.
        return new DialogResult<>(uiState.isShowPRDDialog(), uiState);
    }

    public LiveData<PRDConfigUIState> getAppConfig() {
        final MutableLiveData<PRDConfigUIState> appConfig = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> postAppConfig(appConfig));
        return appConfig;
    }

    private void postAppConfig(MutableLiveData<PRDConfigUIState> appConfig) {
        // postValue is needed because this runs on a background thread.
        appConfig.postValue(loadDialog().getValue());
    }

    public LiveData<CloudPRDConfig> getPrdConfig() {
        final MutableLiveData<CloudPRDConfig> appConfig = new MutableLiveData<>();
        ThreadUtils.runInBackground(() -> postPrdConfig(appConfig));
        return appConfig;
    }

    private static void postPrdConfig(MutableLiveData<CloudPRDConfig> appConfig) {
        // A logged-out user gets null without the manager being queried, which the activity takes
        // as its cue to close.
        boolean isLogin = CloudAccountManager.getInstance().isLogin2();
        CloudLog.warn("CloudPRDConfigViewModel", "getPRDConfig isLogin" + isLogin);
        appConfig.postValue(isLogin ? CloudPRDConfigManager.getInstance().getPRDConfig().getCloudPRDConfig() : null);
    }

}
