/*
 * Tests the backup and restore plugin service as the engine's Processor drives it. bindPlugin
 * finds the service in the engine's plugin list and wires Robolectric binding to it, so the
 * Processor's later binds reach it. run() starts one backup or restore and waits for
 * onAllPluginEnd. The first test backs up with a switch at 1, sets it to 0, restores, and sees 1
 * again. The second checks that a paused restore thread ends on cancel. The third runs two backups
 * through one Processor.
 */
package com.heytap.cloud.move;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.move.restore.CloudRestorePlugin;
import com.oplus.brengine.common.BREngineConfig;
import com.oplus.brengine.common.PluginInfo;
import com.oplus.brengine.core.BRListener;
import com.oplus.brengine.core.Processor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import peldavan.SwitchManager;
import standin.StandInAccount;

@RunWith(RobolectricTestRunner.class)
public class CloudBRPluginServiceTest {

    @Test
    public void backupAppBacksUpThePluginAndRestoresWhatWentUp() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "bob@cloud.test");
        // Set to 1 before the backup so that the restore can be seen bringing the value back after
        // the test sets it to 0.
        SwitchManager.getInstance().setBatchSwitch(Collections.singletonMap("timing_backup_enabled", 1), null, false);
        // Gallery sync turned on, then off: the app stays enabled, so the clone app still finds its plugin
        PackageManager pm = app.getPackageManager();
        for (int state : new int[] {1, 0}) {
            SwitchManager.getInstance().setBatchSwitch(Collections.singletonMap("cloud_dalvetec_switch_fa2c3dc1d4ae1974", state), null, false);
            // For state 0 the expected setting is DEFAULT, the manifest's own state, rather than
            // DISABLED.
            int wanted = state == 1 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT;
            // Polls up to 100 × 50 ms, about 5 s, because the enabled setting is checked only
            // after setBatchSwitch returns.
            for (int i = 0; i < 100 && pm.getApplicationEnabledSetting(app.getPackageName()) != wanted; i++) Thread.sleep(50);
            assertEquals(wanted, pm.getApplicationEnabledSetting(app.getPackageName()));
        }

        PluginInfo plugin = bindPlugin(app);
        // The same root serves both runs, so the restore reads what the backup wrote.
        File root = new File(app.getCacheDir(), "clone");
        // Type 0 is a backup in run(), and 1 is the result this test counts as success.
        assertEquals(1, run(app, 0, root, plugin).getResult());
        assertTrue(new File(root, "Cloud/cloud_switch.config").length() > 0);

        SwitchManager.getInstance().setBatchSwitch(Collections.singletonMap("timing_backup_enabled", 0), null, false);
        // Type 1 starts a restore.
        BRListener.PluginEndData restored = run(app, 1, root, plugin);
        assertEquals(1, restored.getResult());
        // Every counted item was restored.
        assertEquals(restored.getMaxCount(), restored.getCompleteCount());
        // The state is 1 again, the value written into the backup, not the 0 set just before.
        assertEquals(1, SwitchManager.getInstance().getPeldaVan("timing_backup_enabled").getState());
    }

    @Test
    public void aPausedRestoreEndsWhenCancelled() throws Exception {
        // Built directly, with no account or binding, and every call gets a null argument.
        CloudRestorePlugin plugin = new CloudRestorePlugin();
        plugin.onPause(null);
        // The restore blocks while paused, so it runs on a daemon thread, where a hang cannot keep
        // the JVM from exiting.
        Thread restore = new Thread(() -> plugin.onRestore(null));
        restore.setDaemon(true);
        restore.start();
        // Waits up to 100 × 20 ms for the thread to block, so the cancel lands during the wait. If
        // it never blocks, the cancel is sent anyway.
        for (int i = 0; i < 100 && restore.getState() != Thread.State.WAITING; i++) Thread.sleep(20);
        plugin.onCancel(null);
        // Waits at most 5 s; the thread no longer being alive means onRestore returned.
        restore.join(5000);
        assertFalse(restore.isAlive());
    }

    @Test
    public void oneProcessorBacksUpAgainAfterItsRunEnded() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "bob@cloud.test");
        PluginInfo plugin = bindPlugin(app);
        BREngineConfig config = new BREngineConfig();
        config.setBrType(0);
        config.setRootPath(new File(app.getCacheDir(), "clone").getPath());
        AtomicInteger ends = new AtomicInteger();
        // ends only grows, so run n waits until ends reaches n.
        Processor processor = new Processor(app, config, new BRListener() {
            @Override
            public void onAllPluginEnd() {
                ends.incrementAndGet();
            }
        });
        for (int run = 1; run <= 2; run++) {
            processor.startBackup(new ArrayList<>(Collections.singletonList(plugin)));
            // A 30 s deadline per run, with main looper idling so callbacks posted there get
            // delivered.
            for (long deadline = System.currentTimeMillis() + 30_000; ends.get() < run && System.currentTimeMillis() < deadline; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // An exact match, so a second end signal inside the first run fails as surely as a
            // missing one.
            assertEquals(run, ends.get());
        }
    }

    /** The backup app finds the plugin service by its action and meta-data, and binds it. */
    private static PluginInfo bindPlugin(Application app) {
        // The loop keeps the last matching entry. If nothing matches, plugin stays null and
        // assertNotNull fails.
        PluginInfo plugin = null;
        for (PluginInfo info : Processor.Companion.getPluginInfoList(app)) {
            if (CloudBRPluginService.class.getName().equals(info.getIntent().getComponent().getClassName())) {
                plugin = info;
            }
        }
        assertNotNull(plugin);
        // Robolectric creates the service, running onCreate. The binder from its onBind is then
        // registered for the plugin's intent, so a bindService with that intent receives it.
        CloudBRPluginService service = Robolectric.buildService(CloudBRPluginService.class, plugin.getIntent()).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(plugin.getIntent(),
                plugin.getIntent().getComponent(), service.onBind(plugin.getIntent()));
        return plugin;
    }

    /**
     * Returns the data from the last onPluginEnd call, or null if none came before the deadline. A
     * null makes the caller's getResult() call throw.
     */
    private static BRListener.PluginEndData run(Application app, int type, File root, PluginInfo plugin) throws Exception {
        BREngineConfig config = new BREngineConfig();
        config.setBrType(type);
        config.setRootPath(root.getPath());
        AtomicReference<BRListener.PluginEndData> end = new AtomicReference<>();
        // A single count, released by onAllPluginEnd.
        CountDownLatch allEnded = new CountDownLatch(1);
        Processor processor = new Processor(app, config, new BRListener() {
            @Override
            public void onPluginEnd(PluginInfo p, PluginEndData data) {
                end.set(data);
            }

            @Override
            public void onAllPluginEnd() {
                allEnded.countDown();
            }
        });
        ArrayList<PluginInfo> plugins = new ArrayList<>(Collections.singletonList(plugin));
        if (type == 0) {
            processor.startBackup(plugins);
        } else {
            processor.startRestore(plugins);
        }
        long deadline = System.currentTimeMillis() + 30_000;
        // Each await waits 50 ms between main looper idles. The loop ends when the latch opens or
        // after 30 s, and a timeout is not reported here.
        while (!allEnded.await(50, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return end.get();
    }
}
