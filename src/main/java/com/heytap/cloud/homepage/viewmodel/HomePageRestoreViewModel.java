/*
 * Fetches a ModulePageUrl for a client id on a ThreadUtils task and delivers it, wrapped in a
 * CloudAppBaseResponse, through a new LiveData per call. With no network connection it posts the
 * getHttpUnknownErrorResponse result instead and never calls the repository.
 */
package com.heytap.cloud.homepage.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.cloud.dalrania.model.ModulePageUrl;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;

import cloud.brivonix.ModuleCloudDataRepository;

import utils.CloudLog;

import thread.ThreadUtils;

public class HomePageRestoreViewModel extends AndroidViewModel {

    private static final String TAG = "HomePageRestoreViewModel";
    /**
     * Created once per ViewModel and reused by every fetch.
     */
    private final ModuleCloudDataRepository repository;

    public HomePageRestoreViewModel(@NonNull Application application) {
        super(application);
        this.repository = new ModuleCloudDataRepository();
    }

    public LiveData<CloudAppBaseResponse<ModulePageUrl>> fetchModulePageUrl(String clientId) {
        MutableLiveData<CloudAppBaseResponse<ModulePageUrl>> liveData = new MutableLiveData<>();
        ThreadUtils.submit(() -> loadModulePageUrl(liveData, clientId));
        return liveData;
    }

    private void loadModulePageUrl(MutableLiveData<CloudAppBaseResponse<ModulePageUrl>> liveData,
                                   String clientId) {
        boolean networkConnected = NetworkUtil.isNetworkConnected(getApplication());
        CloudLog.info(TAG, "isNetworkConnected " + networkConnected);
        if (!networkConnected) {
            liveData.postValue(CloudAppBaseResponse.getHttpUnknownErrorResponse());
            return;
        }
        // Runs synchronously on the worker. Whatever it returns, null included, is wrapped with
        // code 200, so a 200 response does not promise non-null data.
        ModulePageUrl modulePageUrl = repository.getModulePageUrl(clientId);
        CloudLog.info(TAG, "getModulePageUrl " + modulePageUrl);
        CloudAppBaseResponse<ModulePageUrl> baseResponse = new CloudAppBaseResponse<>();
        baseResponse.code = 200;
        baseResponse.data = modulePageUrl;
        liveData.postValue(baseResponse);
    }
}
