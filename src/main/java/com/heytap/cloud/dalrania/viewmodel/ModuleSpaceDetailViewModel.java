/*
 * ViewModel for a module's space detail page, built from the account's space summary and the
 * module's page URL. refresh needs setModuleKey to run first. It fails at once on the main thread
 * without a module type, and otherwise runs loadDetailData on a background thread. That load fills
 * total, used and recycle sizes plus the page URL into one ModuleDetailUiState and posts it
 * through detailState. It posts a failure state at the first step that cannot continue.
 */
package com.heytap.cloud.dalrania.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.cloud.dalrania.model.ModulePageUrl;
import com.heytap.cloud.dalrania.model.ModuleSupportType;
import com.heytap.cloud.commonbase.utils.NetworkUtil;
import com.heytap.cloud.netrequest.CloudAppBaseResponse;
import com.heytap.cloud.operation.space.server.SpaceFullDescVO;

import java.util.Objects;

import utils.CloudLog;
import app.operation.OperationFacade;
import ui.state.ModuleDetailUiState;
import thread.ThreadUtils;

import cloud.brivonix.ModuleCloudDataRepository;

public class ModuleSpaceDetailViewModel extends AndroidViewModel {
    private static final String TAG = "ModuleSpaceDetailViewModel";

    private final MutableLiveData<ModuleDetailUiState> detailState = new MutableLiveData<>();
    private final ModuleCloudDataRepository repository =
            new ModuleCloudDataRepository();
    private ModuleSupportType moduleType;

    public ModuleSpaceDetailViewModel(@NonNull Application application) {
        super(application);
    }

    private void loadDetailData(ModuleDetailUiState resetData) {
        // Checks connectivity before any request; when offline, the state is marked as failed.
        if (!NetworkUtil.isNetworkConnected(getApplication())) {
            resetData.setSuccess(false);
            detailState.postValue(resetData);
            return;
        }
        CloudAppBaseResponse<SpaceFullDescVO> response = OperationFacade.INSTANCE.getSpaceFullDesc();
        // A failed response or a missing payload ends the load as a failure.
        if (!response.isSucceed() || response.data == null) {
            resetData.setSuccess(false);
            detailState.postValue(resetData);
            return;
        }
        SpaceFullDescVO entity = response.data;
        resetData.setTotalSize(repository.getTotalSpaceBytes(entity));
        resetData.setUsedSize(repository.getAppSpaceUsedBytes(entity, moduleType));

        ModulePageUrl pageUrl = repository.getModulePageUrl(moduleType.getModuleKey());
        // A failure here still carries the total and used sizes already set above.
        if (pageUrl == null) {
            resetData.setSuccess(false);
            detailState.postValue(resetData);
            return;
        }
        resetData.setPageUrl(pageUrl);

        // The recycle size is queried with the page URL's app id, so it depends on the page URL
        // lookup above.
        resetData.setRecycleSize(repository.getRecycleSpaceSize(pageUrl.getAppId(), moduleType.getModuleKey()));

        CloudLog.info(TAG, "loadData " + resetData);
        // Posts only when the state differs from the current value under ModuleDetailUiState's
        // equality.
        if (!Objects.equals(detailState.getValue(), resetData)) {
            detailState.postValue(resetData);
        }
    }

    public void refresh() {
        ModuleDetailUiState resetData = new ModuleDetailUiState();
        if (moduleType == null) {
            resetData.setSuccess(false);
            // setValue needs the main thread, so refresh must be called there.
            detailState.setValue(resetData);
            return;
        }

        resetData.setModuleType(moduleType);
        ThreadUtils.runAsync(() -> loadDetailData(resetData));
    }

    public void setModuleKey(String moduleKey) {
        moduleType = ModuleSupportType.fromModuleKey(moduleKey);
    }

    public LiveData<ModuleDetailUiState> getDetailState() {
        return detailState;
    }
}
