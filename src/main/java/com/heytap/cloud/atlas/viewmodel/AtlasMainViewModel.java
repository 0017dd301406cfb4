/*
 * Drives the shared-album main page: album actions (delete, quit, opening or closing the album
 * feature), the FAQ document, new-message and read reports, statistics events, and page state
 * restored from a Bundle. Network and database work runs on ThreadUtils threads and reports back
 * through LiveData, mostly through a new LiveData per call. The instance registers as a sync-state
 * listener in its constructor and unregisters in onCleared. setAtlasRes has to come before
 * deleteOrQuit or isMaster, because both read atlasRes.
 */
package com.heytap.cloud.atlas.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cloud.base.commonsdk.atlas.AtlasCacheManager;
import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.base.commonsdk.atlas.OperateDataHelper;
import com.cloud.base.commonsdk.atlas.ResultCallback;
import com.cloud.base.commonsdk.atlas.agent.SyncShareManager;
import com.cloud.base.commonsdk.atlas.model.response.AtlasRes;
import com.cloud.base.commonsdk.atlas.model.response.ChangeAtlasAttributeRes;
import com.cloud.base.commonsdk.atlas.model.response.NewMsgRes;
import com.cloud.base.commonsdk.atlas.model.response.ReportActivityReadLastRes;
import com.cloud.base.commonsdk.permission.PermissionDialog;
import com.cloud.base.commonsdk.permission.PermissionUtils2;
import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.ISyncAgent;
import com.heytap.cloud.netrequest.comm.DocReq;
import com.heytap.cloud.netrequest.comm.FetchDocResponse;
import com.heytap.cloud.netrequest.proxy.CloudServiceFactory;

import de.AtlasConstants;
import h9.AppConfig;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import stat.StatEventMapBuilder;

import g3.ApiCallback;

import j9.AtlasReportApi;

import logging.Logger;

import me.EventRegistry;
import me.SyncStateListener;

import mh.FetchDocService;

import thread.ThreadUtils;

import retrofit2.Call;
import retrofit2.Response;

public class AtlasMainViewModel extends AndroidViewModel implements SyncStateListener {
    private static final String TAG = "AtlasMainViewModel";
    private final MutableLiveData<AtlasRes> atlasResLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> reportDoneLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pendingLiveData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finishedLiveData = new MutableLiveData<>();
    /**
     * Current album. When it is null, isMaster is false, so deleteOrQuit takes the quit path.
     */
    private AtlasRes atlasRes;
    private String atlasId = "";
    private String userId = "";
    private String targetMessage;
    /**
     * Cached answer for isAtlasClosed; null until the first call reads the switch state.
     */
    private Boolean atlasClosed;

    public AtlasMainViewModel(@NonNull Application application) {
        super(application);
        EventRegistry.getInstance(application).register(this);
    }

    private void deleteAtlasAsync(MutableLiveData<Integer> liveData) {
        ThreadUtils.runOnWorker(() -> deleteAtlas(liveData));
    }

    /**
     * Posts 0 when the server returns a body, and clears this album's cached data only in that
     * case. An empty body posts -1, and a failure posts the server's code.
     */
    private void deleteAtlas(MutableLiveData<Integer> liveData) {
        OperateDataHelper.Companion.getInstance().deleteAtlas(atlasRes.getAtlasId(), new ResultCallback<AtlasRes>() {
            @Override
            public void onSuccess(AtlasRes data) {
                if (data != null) {
                    liveData.postValue(0);
                    AtlasCacheManager.getInstance().clearAtlas(atlasRes.getAtlasId());
                } else {
                    liveData.postValue(-1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                liveData.postValue(code);
                Logger.error(TAG, "deleteAtlas=>code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * Blocks on a synchronous Retrofit call, so it must run off the main thread; fetchFaq runs it
     * on the serial executor. Any exception, and an empty body, both post null, so observers have
     * to handle a null response.
     */
    private static void fetchFaqDoc(MutableLiveData<FetchDocResponse> liveData) {
        DocReq docReq = new DocReq("atlas", "atlas_faq", "");
        FetchDocService service = CloudServiceFactory.getService(FetchDocService.class);
        Call<FetchDocResponse> call = service.fetchDoc(docReq);
        try {
            Response<FetchDocResponse> response = call.execute();
            Logger.info(TAG, "fetchDocBackup response=${response?.body()}");
            liveData.postValue(response.body());
        } catch (Exception e) {
            Logger.error(TAG, "fetchDocBackup e=$e");
            liveData.postValue(null);
        }
    }

    private static void clearCache() {
        AppConfig.getInstance().clear();
    }

    /**
     * Counts as success only when the response is present and its flag is set; then it posts 0 and
     * clears the album's cache. Otherwise it posts -1, or the error code on failure.
     */
    private void quitAtlas(MutableLiveData<Integer> liveData) {
        OperateDataHelper.Companion.getInstance().exitAtlas(atlasRes.getAtlasId(), new ResultCallback<ChangeAtlasAttributeRes>() {
            @Override
            public void onSuccess(ChangeAtlasAttributeRes data) {
                if (data != null && data.isFlag()) {
                    liveData.postValue(0);
                    AtlasCacheManager.getInstance().clearAtlas(atlasRes.getAtlasId());
                } else {
                    liveData.postValue(-1);
                }
            }

            @Override
            public void onError(int code, String msg) {
                liveData.postValue(code);
                Logger.error(TAG, "quitAtlas=>code:" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * type_id and page_id are added only when non-empty, so blank values leave the keys out of the
     * event instead of sending empty strings.
     */
    private static void reportClick(String eventId, String typeId, String pageId) {
        HashMap<String, String> params = StatEventMapBuilder.build(eventId, "photos_cloud_dalvetec", "click");
        params.put("enter_id", "app#01photo_album");
        if (!TextUtils.isEmpty(typeId)) {
            params.put("type_id", typeId);
        }
        if (!TextUtils.isEmpty(pageId)) {
            params.put("page_id", pageId);
        }
        EventBus.getDefault().post(params);
    }

    private static void reportView(String pageId) {
        HashMap<String, String> params = StatEventMapBuilder.build(pageId, "photos_cloud_dalvetec", "view");
        params.put("enter_id", "app#01photo_album");
        EventBus.getDefault().post(params);
    }

    /**
     * Same view event as reportView, with the current page id added when one is given.
     */
    private static void reportViewWithPage(String pageId, String curPageId) {
        HashMap<String, String> params = StatEventMapBuilder.build(pageId, "photos_cloud_dalvetec", "view");
        params.put("enter_id", "app#01photo_album");
        if (!TextUtils.isEmpty(curPageId)) {
            params.put("page_id", curPageId);
        }
        EventBus.getDefault().post(params);
    }

    private void quitAtlasAsync(MutableLiveData<Integer> liveData) {
        ThreadUtils.runOnWorker(() -> quitAtlas(liveData));
    }

    private void reportClickAsync(String eventId, String typeId, String pageId) {
        ThreadUtils.runOnBackground(() -> reportClick(eventId, typeId, pageId));
    }

    private void reportViewAsync(String pageId) {
        ThreadUtils.runOnBackground(() -> reportView(pageId));
    }

    private void reportViewWithPageAsync(String pageId, String curPageId) {
        ThreadUtils.runOnBackground(() -> reportViewWithPage(pageId, curPageId));
    }

    public boolean checkPermission(FragmentActivity activity) {
        if (PermissionUtils2.isGranted(activity)) {
            return true;
        }
        PermissionDialog dialog = new PermissionDialog(activity,
                "reject_permission_from_share_album_module");
        dialog.show(PermissionUtils2.getRequiredPermissions(), null, true, true);
        return false;
    }

    /**
     * The album owner deletes the album; any other member leaves it. Both paths post 0 on success
     * into the returned LiveData.
     */
    public LiveData<Integer> deleteOrQuit() {
        MutableLiveData<Integer> liveData = new MutableLiveData<>();
        if (isMaster()) {
            deleteAtlasAsync(liveData);
        } else {
            quitAtlasAsync(liveData);
        }
        return liveData;
    }

    public LiveData<FetchDocResponse> fetchFaq() {
        MutableLiveData<FetchDocResponse> liveData = new MutableLiveData<>();
        ThreadUtils.runOnSerial(() -> fetchFaqDoc(liveData));
        return liveData;
    }

    /**
     * Whether the shared album was closed (its module switch off) when this page first asked; the
     * answer is kept, so a page that switches it still words its result by the state it started
     * from.
     */
    public boolean isAtlasClosed() {
        if (atlasClosed == null) {
            // Read once; later switches made by this page do not refresh it.
            atlasClosed = AtlasSyncHelper.getSwitchState(getApplication()) == AtlasConstants.STATE_DISABLED;
        }
        return atlasClosed;
    }

    /**
     * Opens a closed shared album or closes an open one: its module switch and the album sync agent
     * follow. Posts 0 once switched.
     */
    public LiveData<Integer> switchShareState() {
        MutableLiveData<Integer> liveData = new MutableLiveData<>();
        int state = isAtlasClosed() ? AtlasConstants.STATE_ENABLED : AtlasConstants.STATE_DISABLED;
        AtlasSyncHelper.setSwitchState(getApplication(), "atlas", state);
        // The sync agent is looked up by the same "atlas" key used for the switch. When no agent
        // is registered, only the stored switch state changes.
        ISyncAgent agent = AgentManager.INSTANCE.getAgent("atlas");
        if (agent != null) {
            agent.setEnabled(state == AtlasConstants.STATE_ENABLED);
        }
        liveData.setValue(0);
        return liveData;
    }

    public AtlasRes getAtlasRes() {
        return atlasRes;
    }

    public String getAtlasId() {
        return atlasId;
    }

    public LiveData<Boolean> getPendingLiveData() {
        return pendingLiveData;
    }

    public LiveData<Boolean> getFinishedLiveData() {
        return finishedLiveData;
    }

    /**
     * Each call sends a new request and returns a new LiveData. It emits only on a successful,
     * non-null response; errors are only logged.
     */
    public LiveData<NewMsgRes> getNewMsgLiveData() {
        MutableLiveData<NewMsgRes> liveData = new MutableLiveData<>();
        AtlasReportApi.fetchNewMsg(new ApiCallback<NewMsgRes>() {
            @Override
            public void onError(int code, String msg) {
                Logger.error("BaseObserver", "getNewMsg=>code:" + code + ",msg:" + msg);
            }

            @Override
            public void onSuccess(NewMsgRes data) {
                if (data != null) {
                    liveData.postValue(data);
                }
            }
        });
        return liveData;
    }

    public LiveData<Boolean> getReportDoneLiveData() {
        return reportDoneLiveData;
    }

    public void clearCacheAsync() {
        ThreadUtils.runOnWorker(AtlasMainViewModel::clearCache);
    }

    public boolean isMaster() {
        // Also false when the album is not yet set.
        return atlasRes != null && atlasRes.getMaster();
    }

    public void reportNewAddClick(String typeId, String pageId) {
        reportClickAsync("clk_ocloud_share_photos_new_add", typeId, pageId);
    }

    public void reportListView() {
        reportViewAsync("ocloud_share_photos_list_page");
    }

    @Override
    public void onProgress(float v, boolean hasDirect) {

    }

    @Override
    public void onFileState(@NonNull String s, boolean isUp, boolean hasDirect) {

    }

    @Override
    public void onSyncState(int state, boolean hasDirect) {
        // Sync state 2 restarts the shared-album sync manager; every other state, and every other
        // listener callback here, is ignored.
        if (state == 2) {
            SyncShareManager.Companion.getInstance().start();
        }
    }

    @Override
    public void onSpeed(double v, boolean hasDirect) {

    }

    @Override
    public void onNetworkChanged(boolean hasNetwork, boolean hasDirect) {

    }

    @Override
    public void onStatusChanged(int i, boolean hasDirect) {

    }

    @Override
    public void onChanged(boolean b, boolean b1) {

    }

    public void reportNewAddView(String curPageId) {
        reportViewWithPageAsync("ocloud_share_photos_new_add_page", curPageId);
    }

    public void reportDynamicView() {
        reportViewAsync("ocloud_share_photos_dynamic_page");
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        EventRegistry.getInstance(getApplication()).unregister(this);
    }

    /**
     * A null bundle keeps the "" defaults. A missing key sets the field to null, because
     * Bundle.getString returns null for absent keys.
     */
    public void restoreState(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        atlasId = bundle.getString("atlasId");
        userId = bundle.getString("userId");
        targetMessage = bundle.getString("targetMessage");
    }

    /** The message a notification opened the page for; the page then shows its messages tab. */
    public String getTargetMessage() {
        return targetMessage;
    }

    public void setAtlasRes(AtlasRes atlasRes) {
        this.atlasRes = atlasRes;
    }

    public void notifyPending() {
        pendingLiveData.postValue(Boolean.TRUE);
    }

    public void notifyFinished() {
        finishedLiveData.postValue(Boolean.TRUE);
    }

    public void notifyReportDone() {
        reportDoneLiveData.postValue(Boolean.TRUE);
    }

    /**
     * Posts TRUE on both success and failure, so observers of reportDoneLiveData can continue
     * whether or not the read report reached the server.
     */
    public void reportActivityRead(Set<String> atlasIdSet, long lastTime) {
        AtlasReportApi.reportActivityRead(atlasIdSet, lastTime, new ApiCallback<ReportActivityReadLastRes>() {

            @Override
            public void onError(int code, String msg) {
                Logger.error("BaseObserver", "reportActivityReadLast=>code:" + code + ",msg:" + msg);
                reportDoneLiveData.postValue(Boolean.TRUE);
            }

            @Override
            public void onSuccess(ReportActivityReadLastRes data) {
                reportDoneLiveData.postValue(Boolean.TRUE);
            }
        });
    }
}
