/*
 * Connects the sync-core provider interface to the app's sync modules. Application attach and bind
 * start the two phases of SyncInitManager. The remaining methods forward to agents looked up by
 * module name in AgentManager, to the task scheduler, to the backup agents or to bridges. The
 * class keeps no fields besides a log tag, so every call works from the state those singletons
 * hold. getSyncMap is the one method with real logic of its own: it lists the local directories
 * that belong to the old sync.
 */
package cloudsync;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bridge.CloudSyncAgentBridge;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cloud.base.commonsdk.constant.SyncConstants;
import com.cloud.framework.agent.common.AgentManager;
import com.cloud.framework.agent.common.ISyncAgent;
import com.cloud.framework.schedule.impl.AgentScanManager;
import com.cloud.framework.schedule.impl.TaskSchedule;
import com.cloud.module.cloudbackup.impl.agent.BackupAgent;
import com.cloud.module.cloudbackup.impl.agent.BackupStatusAgent;
import com.cloud.module.codebook.CodeBookSecureVerifyBridge;
import com.cloud.module.contact.activity.ContactHistoryActivity;
import com.cloud.module.util.ModuleMapper;
import com.heytap.cloud.ck.api.AldaTorManager;
import com.heytap.cloud.router.service.sync.CloudSyncCoreProvider;

import app.callback2.CloudAgentCallback;
import app.welrifen.WelriFenDbTransfer;
import app.context.GlobalContext;
import app.ipc.RequestHandler;
import utils.CloudLog;
import app.result.convert.StatusManager;

import account.manager.CloudAccountManager;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered under this router path, so callers get the implementation through the router.
 */
@Route(path = "/cloudsyncore/provider")
public class CloudSyncCoreProviderImpl implements CloudSyncCoreProvider {
    private static final String TAG = "CloudSyncCoreProvider";

    /**
     * Runs the after-agreement phase of SyncInitManager; bindApplication below runs the
     * before-agreement phase.
     */
    @Override
    public void attachApplication(Application application) {
        SyncInitManager.initAfterCta(application);
    }

    @Override
    public void bindApplication(Application application) {
        SyncInitManager.initBeforeCta(application);
    }

    @Override
    public void syncModule(Context context, String moduleName) {
        // "phone_guardian" is notified under its own name, without the AldaTor check or the name
        // mapping. A null moduleName throws here.
        if (moduleName.equals("phone_guardian")) {
            StatusManager.notifyChange(context, moduleName, "is_visible");
            return;
        }
        // Modules served by AldaTor get no notification. Other modules are notified only when the
        // mapper returns a name, so a null mapping sends nothing.
        if (!AldaTorManager.isCkModule(context, moduleName)) {
            String convertName = ModuleMapper.mapModuleName(moduleName);
            if (convertName != null) {
                StatusManager.notifyChange(context, convertName, "is_visible");
            }
        }
    }

    @Override
    public void setDebug(Boolean debug) {
        // The agent registered as "codebook" is cast to CloudAgentCallback and given the flag;
        // with no such agent the call does nothing.
        CloudAgentCallback callback = (CloudAgentCallback) AgentManager.INSTANCE.getAgent("codebook");
        if (callback != null) {
            callback.onAutoSyncEnabled(debug);
        }
    }

    @Override
    public void setupSync(Context context) {
        // The contact history screen opens only while the account manager reports the "contact"
        // module enabled.
        if (!CloudAccountManager.getInstance().isModuleEnabled("contact")) {
            return;
        }
        context.startActivity(new Intent(context, ContactHistoryActivity.class));
    }

    @Override
    public void stopSync() {
        // Hands a request for the "album" module to the task scheduler with fixed arguments.
        TaskSchedule.Companion.getInstance().scheduleSync("album", 1, 65536, 1, 0L, "13");
    }

    @Override
    public boolean hasPermission(String moduleName) {
        return AgentScanManager.Companion.getInstance().isEnabled(moduleName);
    }

    @Override
    public Map<String, List<String>> getSyncMap() {
        // Any exception in the steps below, including from reflection, is logged and makes the
        // result null rather than an empty map.
        try {
            Context context = GlobalContext.getContext();
            List<String> syncDirectories = new ArrayList<>();
            File filesDir = context.getFilesDir();
            String absolutePath = filesDir.getAbsolutePath();
            // The sync_data path is always first in the list, whether or not that directory
            // exists.
            syncDirectories.add(absolutePath + File.separator + "sync_data");
            String[] listFilesWithDepth = filesDir.list();
            if (listFilesWithDepth != null) {
                // Directories named after a known data type belong to the old sync
                Field[] fields = SyncConstants.DataType.class.getDeclaredFields();
                List<String> dataTypesList = new ArrayList<>();
                for (Field field : fields) {
                    if (!field.isSynthetic()) {
                        field.setAccessible(true);
                        Object fieldValue = field.get(null);
                        if (fieldValue instanceof String) {
                            dataTypesList.add((String) fieldValue);
                        }
                    }
                }
                // Only direct children of the files directory are matched, by exact name. Example:
                // if a DataType constant is "note" and the directory holds "note" and "tmp", the
                // list ends as [files/sync_data, files/note].
                for (String fileName : listFilesWithDepth) {
                    if (dataTypesList.contains(fileName)) {
                        syncDirectories.add(absolutePath + File.separator + fileName);
                    }
                }
            }
            Map<String, List<String>> resultMap = new HashMap<>();
            // All directories go under the single key "old_sync".
            resultMap.put("old_sync", syncDirectories);
            return resultMap;
        } catch (Exception e) {
            CloudLog.error(TAG, "getLocalSpaceTrackDirectories error: " + e.getMessage());
            return null;
        }
    }

    @Override
    public SyncResult2 getSyncResult(boolean isPrivateSafe) {
        // Only two agents are consulted: "privatesafe" when isPrivateSafe is true, otherwise
        // "album".
        String moduleName = isPrivateSafe ? "privatesafe" : "album";
        ISyncAgent agent = AgentManager.INSTANCE.getAgent(moduleName);
        if (agent == null) {
            return null;
        }
        int enableStatus = agent.getPriority();
        SyncResult2 syncResult = new SyncResult2();
        // enabled is true only for a priority of exactly 1; 0 or 2 both give false. A missing
        // agent gives a null result instead of a disabled one.
        syncResult.enabled = enableStatus == 1;
        return syncResult;
    }

    /**
     * reset, getSavedState, shutdown, handleResult and queryValue each forward to a static
     * BackupAgent or BackupStatusAgent method with no checks of their own.
     */
    @Override
    public void reset() {
        BackupAgent.release();
    }

    @Override
    public Bundle getSavedState() {
        return BackupStatusAgent.getBackupStatus();
    }

    @Override
    public void shutdown() {
        BackupStatusAgent.release();
    }

    @Override
    public Bundle handleResult(int type, Bundle bundle) {
        return BackupAgent.execute(type, bundle);
    }

    @Override
    public Bundle queryValue(String key) {
        return BackupAgent.getBackupInfo(key);
    }

    @Override
    public void startSync(Context context) {
        WelriFenDbTransfer.transferGallerySyncState(context);
    }

    @Override
    public void release() {
        CloudSyncAgentBridge.reset();
    }

    @Override
    public void requestPermissions(int pollStatus, String[] paths, Bundle bundle, List<String> alias, RequestHandler.RequestCallback callback) {
        CloudSyncAgentBridge.request(pollStatus, paths, bundle, alias, callback);
    }

    @Override
    public void handleBundle(Bundle bundle) {
        // A new bridge is built for each bundle, so nothing carries over between calls on this
        // side.
        CodeBookSecureVerifyBridge bridge = new CodeBookSecureVerifyBridge();
        bridge.handleBundle(bundle);
    }

    @Override
    public void init(Context context) {
    }
}
