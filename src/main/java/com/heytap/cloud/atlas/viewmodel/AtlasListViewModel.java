/*
 * Supplies the paged list of shared albums and their cover thumbnails to the album list screen.
 * The constructor registers for thumbnail downloads and onCleared unregisters. refreshAtlas runs
 * loadAtlases on a worker thread. Online, it requests 20 albums from the saved cursor. Offline, it
 * either builds a single complete page from local storage or reports error -1. Server pages come
 * back through onSuccess and covers through onCoverThumbSuccess; both switch to the main thread
 * because they write with setValue.
 */
package com.heytap.cloud.atlas.viewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cloud.base.commonsdk.atlas.OperateDataHelper;
import com.cloud.base.commonsdk.atlas.AtlasReqCallBack;
import com.cloud.base.commonsdk.atlas.callback.SharedAlbumDownloadObserver;
import com.cloud.base.commonsdk.atlas.callback.SharedThumbDownloadListener;
import com.cloud.base.commonsdk.atlas.database.impl.SharedAtlasDaoImpl;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.QueryAtlasRes;
import com.heytap.cloud.commonbase.utils.NetworkUtils;
import com.heytap.cloud.storage.db.entity.SharedAtlasEntity;

import java.util.List;

import converter.AtlasDataConverter;

import logging.Logger;

import thread.ThreadUtils;

public class AtlasListViewModel extends AndroidViewModel implements AtlasReqCallBack<QueryAtlasRes>, SharedThumbDownloadListener {
    private static final String TAG = "AtlasListViewModel";
    private final MutableLiveData<QueryAtlasRes> atlasResLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> errorCodeLiveData = new MutableLiveData<>();
    private final MutableLiveData<Pair<String,String>> coverLiveData = new MutableLiveData<>();
    /**
     * Cursor returned by the last server page and sent with the next request; refreshAtlas(true)
     * clears it so the list starts over.
     */
    private String pageSession;
    private int index;
    /**
     * Set by each refreshAtlas call. True means a list that starts from the first page, and
     * offline it is the only case that falls back to local storage.
     */
    private boolean localOnly;

    public AtlasListViewModel(Application application) {
        super(application);
        SharedAlbumDownloadObserver.Companion.getInstance().addThumbListener(this);
    }

    /**
     * Must run on the main thread because of setValue. A null page changes neither the LiveData
     * nor the cursor.
     */
    private void applyPage(QueryAtlasRes resultData) {
        if (resultData != null) {
            atlasResLiveData.setValue(resultData);
            pageSession = resultData.getPageSession();
            index = resultData.getIndex();
        }
    }

    private void applyCover(String atlasId, String path) {
        coverLiveData.setValue(new Pair<>(atlasId,path));
    }

    /**
     * Offline with localOnly set, every stored album is returned at once as a page marked
     * complete, so no further paging is requested. Offline otherwise, error -1 is posted.
     */
    private void loadAtlases() {
        if (NetworkUtils.isNetworkConnected(getApplication())) {
            OperateDataHelper.Companion.getInstance().getAtlasList(20, pageSession, index, this);
        } else if(localOnly){
            List<SharedAtlasEntity> entityList = SharedAtlasDaoImpl.getInstance().queryAll();
            List<AtlasRes> atlasResList = AtlasDataConverter.getInstance().toAtlasResList(entityList);
            QueryAtlasRes atlasRes = new QueryAtlasRes();
            atlasRes.setComplete(true);
            atlasRes.setAtlas(atlasResList);
            atlasResLiveData.postValue(atlasRes);
        }else {
            errorCodeLiveData.postValue(-1);
        }
    }

    @Override
    public void onSuccess(QueryAtlasRes resultData) {
        // Switches to the main thread before applying the page, because applyPage writes with
        // setValue.
        ThreadUtils.runOnMainThread(()->applyPage(resultData));
    }

    public LiveData<QueryAtlasRes> getAtlasResLiveData(){
        return atlasResLiveData;
    }

    public LiveData<Integer> getErrorCodeLiveData(){
        return errorCodeLiveData;
    }

    public LiveData<Pair<String,String>> getCoverLiveData() {
        return coverLiveData;
    }

    public boolean isLocalOnly(){
        return localOnly;
    }

    /**
     * The choose page's create entry heads a list that starts over (a page that replaces what is shown); pages
     * appended below it get none.
     */
    public boolean canCreateAtlas() {
        return localOnly;
    }

    /**
     * Passing false keeps the cursor, so the next load continues after the last page instead of
     * restarting.
     */
    public void refreshAtlas(boolean localOnly){
        this.localOnly = localOnly;
        if (localOnly){
            index = 0;
            pageSession = "";
        }
        ThreadUtils.runOnWorker(this::loadAtlases);
    }

    @Override
    public void onCoverThumbSuccess(String atlasId, String thumbPath) {
        Logger.info(TAG,"onCoverThumbSuccessResult=>fileId:"+atlasId+",coverCachePath:"+thumbPath);
        // Switches to the main thread because applyCover uses setValue. The posted pair is
        // (albumId, local thumbnail path).
        ThreadUtils.runOnMainThread(()->applyCover(atlasId,thumbPath));
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removes the listener added in the constructor, so the download observer no longer holds
        // this cleared ViewModel.
        SharedAlbumDownloadObserver.Companion.getInstance().removeThumbListener(this);
    }

    @Override
    public void onFailure(int code, String msg) {
        errorCodeLiveData.postValue(code);
    }

}
