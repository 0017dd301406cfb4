/*
 * Asks the ocloudstatus content provider, through its get_cloud_status call, whether a module is
 * supported, after registering sync services in the shadow package manager. The first test shows
 * that bookmark and note only become supported once a service with the matching action and module
 * metadata exists. The second swaps the record module's rule for one naming two packages and no
 * conditions, then restores the bundled rule.
 */
package app.cloud.condition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;

import app.sync.config.ModuleConfigRepository;

import com.heytap.cloud.sync.module.model.ModuleConfigRule;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Another app asks the status provider whether the cloud syncs a module: the bundled module rules say yes only when
 * one of the module's apps declares the sync service that the rule's conditions look for.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleRuleTest {

    /**
     * Calls the provider on a separate thread with a 20 s limit and reads key_module_support from
     * the returned Bundle. In these assertions, 1 means supported and 0 means not.
     */
    private static int support(Application app, String module) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("module", module);
        extras.putString("key", "key_module_support");
        return Executors.newSingleThreadExecutor().submit(() -> app.getContentResolver().call(
                Uri.parse("content://ocloudstatus"), "get_cloud_status", null, extras))
                .get(20, TimeUnit.SECONDS).getInt("key_module_support");
    }

    /**
     * Adds an exported service whose module metadata and intent filter action are what the rule
     * conditions are matched against.
     */
    private static void addService(Application app, String pkg, String action, String module) {
        ServiceInfo info = new ServiceInfo();
        info.packageName = pkg;
        info.name = "standin." + module + "SyncService";
        info.exported = true;
        info.metaData = new Bundle();
        info.metaData.putString("module", module);
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        shadowOf(app.getPackageManager()).addIntentFilterForService(new ComponentName(pkg, info.name), new IntentFilter(action));
    }

    @Test
    public void aModuleIsSyncedOnlyWhenItsAppDeclaresTheSyncService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A service for news in the same app leaves bookmark at 0, so the module metadata must
        // match too.
        addService(app, "com.heytap.browser", "com.heytap.cloud.action.SYNC_MODULE", "news");
        assertEquals(0, support(app, "bookmark"));
        addService(app, "com.heytap.browser", "com.heytap.cloud.action.SYNC_MODULE", "bookmark");
        assertEquals(1, support(app, "bookmark"));

        assertEquals(0, support(app, "note"));
        // Note matches through a different package and action than the browser modules do.
        addService(app, "com.nearme.note", "com.heytap.cloud.REMOTE_SYNC_MODULE_NOTE", "note");
        assertEquals(1, support(app, "note"));
    }

    @Test
    public void aRuleForTwoAppsWithNoConditionsIsSupported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Kept so the finally block puts the bundled rule back for later tests.
        ModuleConfigRule bundled = ModuleConfigRepository.getInstance().getRule("record");
        ModuleConfigRule rule = new ModuleConfigRule();
        rule.setModuleId("record");
        rule.setPackageNames(Arrays.asList("com.coloros.soundrecorder", "com.oplus.soundrecorder"));
        ModuleConfigRepository.getInstance().updateRule(rule);
        try {
            // No package has a sync service here, yet the rule without conditions still reports 1.
            assertEquals(1, support(app, "record"));
        } finally {
            ModuleConfigRepository.getInstance().updateRule(bundled);
        }
    }
}
