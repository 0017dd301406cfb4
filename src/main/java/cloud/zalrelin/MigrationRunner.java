/*
 * Drives the whole migration: migrate loads task bits stored under "migrate_state", and runs the
 * SDK tasks unless bits 1, 2 and 4 are all set. runSdkMigrate checks the SDK app, shares the
 * privacy agreement and starts the remote service when the state file exists, and then runs each
 * unfinished task from MigrateTaskList. A task's bit is added only when its run returns true.
 * migrate saves the bits in finally, and SdkMigrateUtil is unbound after each pass.
 */
package cloud.zalrelin;

import android.content.Context;

import com.heytap.cloud.compat.p2qmigrate.P2QConstants;
import com.heytap.cloud.privacy.api.CloudPrivacyManager;
import com.heytap.cloud.router.service.AtlasProvider;

import java.util.ArrayList;

import utils.CloudLog;
import com.heytap.android.orouter.launcher.ORouter;

/**
 * File to handle all migration actions
 */
public class MigrationRunner {
    private static final String TAG = "CloudMigration";
    private static final String STATE_KEY = "migrate_state";

    /**
     * Migrate device information/configuration/data
     */
    public static void migrate(Context context) {
        long startTime = System.currentTimeMillis();
        
        // Bits are read from "cloud_zalrelin_p2q" under "migrate_state"; a fresh install starts at
        // 0.
        MigrateState migrateState = new MigrateState(context, STATE_KEY);
        try {
            // 7: the bits of all migration tasks are set
            if (!migrateState.hasState(7)) {
                runSdkMigrate(context, migrateState);
                CloudLog.debug(TAG, "do after migrate end");
            } else {
                CloudLog.info(TAG, "migrate() state: " + migrateState.getState());
            }
        } catch (Exception e) {
            CloudLog.warn(TAG, "migrate() e: " + e);
        } finally {
            // Saving in finally keeps bits earned before an exception, so finished tasks are
            // skipped next time.
            migrateState.save();
            CloudLog.debug(TAG, "migrate() usedTime: " + (System.currentTimeMillis() - startTime) + " ms");
        }
    }

    private static void runSdkMigrate(Context context, MigrateState state) {
        CloudLog.info(TAG, "sdkMigrate()");
        SdkMigrateUtil migrateUtils = new SdkMigrateUtil(context);
        try {
            // If the SDK app is not enabled, no task runs, no bit changes, and migrate is tried
            // again on a later call.
            if (migrateUtils.isAppExisting()) {
                // The agreement and service start happen only when the SDK side holds the state
                // file; a missing router provider just skips the service calls.
                if (migrateUtils.isFileExist(MigrateTaskList.stateFileName)) {
                    CloudPrivacyManager.setAgreeCtaStatement(context);
                    AtlasProvider atlasProvider = ORouter.getInstance().navigation(AtlasProvider.class);
                    if (atlasProvider!= null) {
                        atlasProvider.startService(context, P2QConstants.SWITCH_ON);
                        atlasProvider.clearCache();
                    } else {
                        CloudLog.warn(TAG, "sdkMigrate() atlasProvider is null, skip share state/config");
                    }
                }
                
                // Both debug switches and the version lookup run only when
                // CloudLog.printLogEnabled is set.
                if(CloudLog.printLogEnabled) {
                	CloudLog.debug(TAG, "sdkMigrate() Set migration debug true");
                	migrateUtils.setSdkDebug(true);
                	migrateUtils.setMigrationAppDebug(true);
                	CloudLog.debug(TAG, "sdkMigrate() version: " + migrateUtils.getMigrationVersion());
                }

                ArrayList<MigrateTask> tasks = MigrateTaskList.createTasks(migrateUtils);
                for (MigrateTask task : tasks) {
                    CloudLog.info(TAG, "sdkMigrate() " + task.getType());
                    
                    // A task already done on an earlier run is skipped; a false result leaves its
                    // bit clear so it runs again next time.
                    if (state.hasState(task.getType())) {
                        CloudLog.info(TAG, "sdkMigrate() continue for state: " + state.getState());
                        continue;
                    }

                    // Tasks catch their own exceptions in BaseMigrate.run, so one failing task
                    // does not stop the rest.
                    if (task.run(context)) {
                        state.addState(task.getType());
                    }
                }
            } else {
                CloudLog.info(TAG, "sdkMigrate() return for app is not existing!");
            }
        } catch (Exception e) {
            CloudLog.info(TAG, "sdkMigrate() e: " + e);
        } finally {
            // Unbinding in finally runs even after an exception or when the app is missing.
            migrateUtils.destroy();
        }
    }


}
