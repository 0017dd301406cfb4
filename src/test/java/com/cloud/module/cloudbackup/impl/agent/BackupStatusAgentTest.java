/*
 * Tests BackupStatusAgent.getBackupStatus against a layout agent service that Robolectric resolves
 * and binds in-process. setUp gives GlobalContext the application context before each test. The
 * helper call runs getBackupStatus on a single worker thread while the test thread keeps draining
 * the main looper, and tearDown releases BackupStatusAgent and stops that worker. One test
 * installs the layout agent and checks the written file and app count. The other installs nothing
 * and checks for error code 3 and no file path.
 */
package com.cloud.module.cloudbackup.impl.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.context.GlobalContext;

/**
 * The layout backup that the sync core provider hands out: BackupStatusAgent asks the layout app's agent
 * service (found by the sync-module action and its "module" meta-data) for all its data and gets back the
 * written layout file and the app count.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupStatusAgentTest {
    /**
     * Three entries under app_list, so a backup of this data reports appsSize 3.
     */
    private static final String LAYOUT = "[{\"app_list\":[{\"pkg\":\"a\"},{\"pkg\":\"b\"},{\"pkg\":\"c\"}]}]";
    /**
     * The one worker thread that every call runs on, so getBackupStatus never runs on the test's
     * main thread.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
    }

    @After
    public void tearDown() {
        // Runs after each test so the next test's getBackupStatus starts from a released
        // BackupStatusAgent.
        BackupStatusAgent.release();
        worker.shutdownNow();
    }

    /**
     * Runs the callable on the worker and, while it is pending, idles the main looper every 50 ms
     * so work posted there can run. The limit is 400 rounds, about 20 s, and then f.get() blocks
     * or rethrows the callable's failure.
     */
    private Bundle call(Callable<Bundle> c) throws Exception {
        Future<Bundle> f = worker.submit(c);
        for (int i = 0; i < 400 && !f.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return f.get();
    }

    /** The layout app's side: answers method 1 with the uri of its data file. */
    private void installLayoutAgent(File data) {
        // The component that binding hands the Messenger for, tied to the resolve info below by
        // package and class name.
        ComponentName cn = new ComponentName("com.example.launcher", "com.example.launcher.LayoutAgentService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = cn.getPackageName();
        info.serviceInfo.name = cn.getClassName();
        info.serviceInfo.metaData = new Bundle();
        // The "module" meta-data value that marks this service as the layout agent.
        info.serviceInfo.metaData.putString("module", "app_layout");
        shadowOf(context.getPackageManager())
                .addResolveInfoForIntent(new Intent("com.heytap.cloud.action.SYNC_MODULE"), info);
        HandlerThread thread = new HandlerThread("layout_agent");
        thread.start();
        // The agent's handler runs on its own started thread, so replies come from a thread other
        // than the worker or main thread.
        Messenger agent = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each reply reuses the request's what. Only what 1 gets the data file's uri, and
                // any other what gets an empty bundle.
                Message reply = Message.obtain(null, msg.what);
                Bundle data = new Bundle();
                if (msg.what == 1) {
                    data.putString("add_metadata_uri", Uri.fromFile(file).toString());
                }
                reply.setData(data);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    // handleMessage cannot throw a checked exception, so a failed reply becomes an
                    // unchecked one.
                    throw new IllegalStateException(e);
                }
            }

            // Keeps the parameter in a field because handleMessage's local Bundle named data hides
            // the parameter inside that method.
            private final File file = data;
        });
        // Binding to cn yields the Messenger's binder, which is how getBackupStatus reaches the
        // handler above.
        Shadows.shadowOf((android.app.Application) context)
                .setComponentNameAndServiceForBindService(cn, agent.getBinder());
    }

    @Test
    public void layoutBackupWritesTheAgentsDataAndCountsItsApps() throws Exception {
        File data = new File(context.getCacheDir(), "layout_all.json");
        Files.write(data.toPath(), LAYOUT.getBytes(StandardCharsets.UTF_8));
        installLayoutAgent(data);

        Bundle status = call(BackupStatusAgent::getBackupStatus);

        // Error code 0 on the path where the agent is found and answers what 1.
        assertEquals(0, status.getInt("errorCode"));
        assertEquals(3, status.getInt("appsSize"));
        String written = new String(Files.readAllBytes(new File(status.getString("filePath")).toPath()),
                StandardCharsets.UTF_8);
        // The written file must match LAYOUT exactly, byte for byte as UTF-8.
        assertEquals(LAYOUT, written);
    }

    @Test
    public void withoutTheLayoutAgentTheBackupEndsWithNoFile() throws Exception {
        Bundle status = call(BackupStatusAgent::getBackupStatus);

        // With no service registered for the action, the result carries code 3 and no filePath.
        assertEquals(3, status.getInt("errorCode"));
        assertNull(status.getString("filePath"));
    }
}
