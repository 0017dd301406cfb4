/*
 * A bound service that exposes ICloudAlbumTransfer so clients can read and drive shared-album
 * state. getNewShareAlbum turns stored shared atlases with a given status into AlbumOriginData
 * JSON and grants the album package access to cover files on newer Android releases. getNewUpdate
 * returns a count. Both return null or 0 while the atlas switch is disabled. Switch changes are
 * posted through ThreadUtils, log in first when no account is signed in, and then save the state
 * and enable or disable the atlas sync agent.
 */
package com.heytap.cloud.atlas;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.cloud.base.commonsdk.atlas.AtlasSyncHelper;
import com.cloud.base.commonsdk.atlas.OperateDataHelper;
import com.cloud.base.commonsdk.atlas.bean.AlbumOriginData;
import com.cloud.base.commonsdk.atlas.database.impl.SharedAtlasDaoImpl;
import com.cloud.framework.agent.common.ISyncAgent;
import com.cloud.framework.agent.common.AgentManager;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.commonbase.utils.UriPermissionUtils;
import com.heytap.cloud.sdk.sharealbum.ICloudAlbumCallBack;
import com.heytap.cloud.sdk.sharealbum.ICloudAlbumTransfer;
import com.heytap.cloud.storage.db.entity.SharedAtlasEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger;

import account.manager.CloudAccountManager;

import app.support.AppContextHolder;

import de.AtlasConstants;

import app.config3.AppConstants;

import sharealbum.ShareAlbumNavigator;

import thread.ThreadUtils;

public class CloudShareAlbumService extends Service {
    /**
     * A single Stub instance is returned to every client that binds.
     */
    private final ICloudAlbumTransfer.Stub binder = new ICloudAlbumTransfer.Stub() {
        @Override
        public void changeSwitchState(final int state) throws RemoteException {
            Logger.debug("CloudShareAlbumService", "changeSwitchState state :" + state);
            // The call returns right away, and the login and state change happen later in the
            // posted task.
            ThreadUtils.post(() -> switchShareState(state));
        }

        @Override
        public Bundle getShareAlbumConfig() throws RemoteException {
            Logger.debug("CloudShareAlbumService", "getShareAlbumConfig start ");
            return ShareAlbumNavigator.getShareAlbumConfig();
        }

        @Override
        public void jump2ShareMain(Map map) throws RemoteException {
            Logger.debug("CloudShareAlbumService", "jump2ShareMain start");
            // A null map is ignored silently; no navigation takes place.
            if (map == null) {
                return;
            }
            ShareAlbumNavigator.jumpToShareMain(CloudShareAlbumService.this, map);
        }

        @Override
        public void jump2ChooseAtlas(Bundle bundle) throws RemoteException {
            Logger.debug("CloudShareAlbumService", "jump2ChooseAtlas start ");
            ShareAlbumNavigator.jumpToChooseAtlas(CloudShareAlbumService.this, bundle);
        }

        @Override
        public void Jump2MomentsPage(Map map) throws RemoteException {
        }

        @Override
        public String getNewShareAlbum(ICloudAlbumCallBack iCloudAlbumCallBack, int i2) throws RemoteException {
            final List<AlbumOriginData> list = new ArrayList<>();
            if (Logger.isDebug) {
                Logger.debug("CloudShareAlbumService", "getNewShareAlbum start");
            }
            if (isAlbumDisabled()) {
                return null;
            }
            // A status of zero or below yields null rather than an empty JSON list.
            if (i2 <= 0) {
                return null;
            }
            // A missing or empty result is handled by the else branch below.
            List<SharedAtlasEntity> infoList = SharedAtlasDaoImpl.getInstance().queryByStatus(i2);
            if (infoList != null && infoList.size() > 0) {
                for (SharedAtlasEntity sharedAtlas : infoList) {
                    String coverPath;
                    AlbumOriginData data = new AlbumOriginData();
                    String coverCachePath = sharedAtlas.getCoverCachePath();
                    // Above API 29 the gallery reads the cover through a granted content Uri
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                        coverPath = coverCachePath;
                    } else {
                        // If the cover file is missing or has no Uri, the helper returns "", so
                        // the background path becomes empty.
                        coverPath = CloudShareAlbumService.this.grantThumbUriPermission(coverCachePath);
                    }
                    data.setBackgroundPath(coverPath);
                    data.setCreateTime(sharedAtlas.getSaveTime());
                    data.setGroupClientId(sharedAtlas.getAtlasId());
                    Logger.verbose("CloudShareAlbumService", "getNewShareAlbum atlasId : " + sharedAtlas.getAtlasId());
                    data.setGroupTitle(sharedAtlas.getAtlasName());
                    // The owner id is set only when a cover file exists; otherwise it is left
                    // unset.
                    if (sharedAtlas.getCoverFile() != null) {
                        data.setOwnerId(sharedAtlas.getCoverFile().getUserId());
                    }
                    // The image size is the sum of all per-type counts. For example, counts {1:3,
                    // 2:2} give 5, and a null or empty map gives 0.
                    Map<Integer, Integer> typeCountMap = sharedAtlas.getCounts();
                    int count = 0;
                    if (typeCountMap != null && typeCountMap.size() > 0) {
                        for (Integer num : typeCountMap.values()) {
                            count += num.intValue();
                        }
                    }
                    data.setmImageSize(count);
                    data.setUpdateTime(sharedAtlas.getSaveTime());
                    list.add(data);
                }
                Logger.verbose("CloudShareAlbumService", "getNewShareAlbum albumOriginDataList : " + list.size());
            } else if (AtlasSyncHelper.getSwitchState(AppContextHolder.getContext()) == AtlasConstants.STATE_ENABLED) {
                ThreadUtils.post(() -> OperateDataHelper.Companion.getInstance().getAtlasList(4, "", 0, null));
            }
            return GsonUtil.toJson(list);
        }

        @Override
        public int getNewUpdate() {
            if (Logger.isDebug) {
                Logger.debug("CloudShareAlbumService", "getNewUpdate start");
            }
            if (isAlbumDisabled()) {
                return 0;
            }

            return ShareAlbumNavigator.getNewUpdateCount();
        }

        @Override
        public void createNewShareAlbum(Map map) throws RemoteException {
            Logger.debug("CloudShareAlbumService", "createNewShareAlbum start");
            if (map == null) {
                return;
            }
            // Failures while creating the album are logged and not passed back to the caller.
            try {
                ShareAlbumNavigator.createShareAlbum(CloudShareAlbumService.this, map);
            } catch (Exception e10) {
                Logger.error("CloudShareAlbumService", "createNewShareAlbum: " + e10);
            }
        }

        private void switchShareState(int state) {
            if (!CloudAccountManager.getInstance().isLogin2()) {
                // The state is applied only after a successful login; a failed login leaves the
                // switch unchanged.
                CloudAccountManager.getInstance().login((loginSuccess, reason) -> onLoginSwitchDone(state, loginSuccess, reason));
            } else {
                updateAtlasState(state);
            }
        }

        private void onLoginSwitchDone(int state, boolean loginSuccess, int reason) {
            if (loginSuccess) {
                updateAtlasState(state);
            }
        }
    };

    /**
     * Only the DISABLED state counts here; any other switch state lets the queries run.
     */
    private boolean isAlbumDisabled() {
        return AtlasSyncHelper.getSwitchState(AppContextHolder.getContext()) == AtlasConstants.STATE_DISABLED;
    }

    /**
     * Returns a content Uri string for the file, or "" when the path is empty, the file is absent
     * or no Uri is produced.
     */
    private String grantThumbUriPermission(String str) {
        if (TextUtils.isEmpty(str)) {
            Logger.error("CloudShareAlbumService", "setGalleryThumbCachePerission filePath null");
            return "";
        }
        Logger.info("CloudShareAlbumService", "setGalleryThumbCachePerission mode :true filePath: " + str);
        File file = new File(str);
        if (!file.exists()) {
            Logger.error("CloudShareAlbumService", "setGalleryThumbCachePerission file not exists");
            return "";
        }
        // The authority string must match a FileProvider declared by this app; getUriForFile
        // resolves the file against that provider's paths.
        Uri fromFile = FileProvider.getUriForFile(AppContextHolder.getContext(), "com.heytap.cloud.FileProvider", file);
        if (fromFile == null) {
            Logger.error("CloudShareAlbumService", "setGalleryThumbCachePerission cache Uri null");
            return "";
        }
        // Access is granted only to the album package, which is the one that reads the cover Uri.
        UriPermissionUtils.grantUriPermission(AppContextHolder.getContext(), AppConstants.ALBUM_PACKAGE, fromFile);
        return fromFile.toString();
    }

    /**
     * The state is saved before the agent is toggled, and the agent is enabled only for
     * STATE_ENABLED.
     */
    private void updateAtlasState(int state) {
        AtlasSyncHelper.setSwitchState(getApplicationContext(), "atlas", state);
        // If no agent is registered under "atlas", only the saved state changes.
        ISyncAgent agent = AgentManager.INSTANCE.getAgent("atlas");
        if (agent != null) {
            agent.setEnabled(state == AtlasConstants.STATE_ENABLED);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent if none is pending.
        return START_STICKY;
    }
}
