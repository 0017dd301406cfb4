/*
 * Backs the module space detail page. After setModuleKey, load works on a worker thread: it
 * fetches the account's full space description and derives the total space and the module's config
 * from it. It then looks up the module's page URL and queries the module's space with that URL's
 * app id. The results go out as one ModuleSpaceState through getState.
 */
package com.heytap.cloud.homepage.manage.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.homepage.manage.model.ModulePageUrl;
import com.heytap.cloud.homepage.manage.model.ModuleSupportType;
import com.heytap.cloud.operation.space.server.SpaceFullDescVO;

import ig.ModuleSpaceState;

import java.util.Objects;

import jg.ModuleSpaceRepository;

import logging.Logger;
import thread.ThreadUtils;

/**
 * 模块空间详情页 ViewModel
 */
public class ModuleSpaceDetailViewModel extends AndroidViewModel {
    private final MutableLiveData<ModuleSpaceState> stateData = new MutableLiveData<>();
    private final ModuleSpaceRepository repository;
    private ModuleSupportType moduleType;

    public ModuleSpaceDetailViewModel(@NonNull Application application) {
        super(application);
        repository = new ModuleSpaceRepository();
    }

    private void loadData(ModuleSpaceState state) {
        if (!NetworkUtils.isNetworkConnected(getApplication())) {
            state.setSuccess(false);
            stateData.postValue(state);
            return;
        }
        // One space description feeds both the total-space lookup and the module-config lookup.
        SpaceFullDescVO spaceDesc = repository.getSpaceFullDesc();
        state.setTotalSpace(repository.getTotalSpace(spaceDesc));

        state.setModuleSpaceConfig(repository.getModuleSpaceConfig(spaceDesc, moduleType));

        ModulePageUrl modulePageUrl = repository.getModulePageUrl(moduleType.getModuleKey());
        // Without a page URL there is no app id for the module-space query, so the state is posted
        // as failed, still carrying the total space and config already set.
        if (modulePageUrl == null){
            state.setSuccess(false);
            stateData.postValue(state);
            return;
        }
        state.setPageUrl(modulePageUrl);

        // The page URL's app id serves as the space id here, unlike the recycle page, which
        // receives it through setSpaceId.
        state.setModuleSpace(repository.getModuleSpace(modulePageUrl.getAppId(), moduleType.getModuleKey()));

        Logger.log("ModuleSpaceDetailViewModel", "loadData " + state);
        // Posted only when it differs from the current value, so an equal reload does not notify
        // observers again.
        if (!Objects.equals(stateData.getValue(), state)) {
            stateData.postValue(state);
        }
    }

    public LiveData<ModuleSpaceState> getState() {
        return stateData;
    }

    public void load() {
        ModuleSpaceState state = new ModuleSpaceState();
        if (moduleType == null) {
            state.setSuccess(false);
            stateData.setValue(state);
            return;
        }
        state.setModuleType(moduleType);
        ThreadUtils.execute(() -> loadData(state));
    }

    public void setModuleKey(String moduleKey) {
        moduleType = ModuleSupportType.fromModuleKey(moduleKey);
    }
}
