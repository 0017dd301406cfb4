/*
 * Plays the password book's side of a bind handshake. The test registers a service for that
 * package with the sync-module action and "module" meta-data, wires a Messenger's binder into the
 * shadow application's bindService, and sends the bind broadcast naming the module. The
 * Messenger's handler runs on its own HandlerThread: on message 999 it asks with message 10, and
 * it queues the data of any message 1000. The main thread is idled in a loop until an answer
 * arrives, then the reported switch state is checked.
 */
package com.cloud.base.commonsdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.settings.SwitchStateConstants;
import peldavan.SwitchManager;
import standin.StandInAccount;

/**
 * The password book asks the cloud, by broadcast, to bind its sync service: the cloud binds it, greets it (999), and
 * answers its question for the cloud's codebook switch (10) with the switch's state.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncSingleReceiverTest {
    private static final String CODEBOOK = "com.coloros.codebook";

    @Test
    public void theCodebookLearnsTheCloudSwitchOnceBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "codebook@cloud.test");
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        // setSwitch runs on a worker thread and is awaited with get for up to 10 seconds, so the
        // switch is stored before the broadcast is sent. The completion callback ignores its
        // arguments.
        Executors.newSingleThreadExecutor().submit(() -> SwitchManager.getInstance().setSwitch(
                "cloud_dalvetec_switch_bd6256cb0a82c861", SwitchStateConstants.stateOpenAll, false, (k, r) -> { }))
                .get(10, TimeUnit.SECONDS);

        // The password book's sync service: it asks for the switch when greeted and keeps the answer.
        LinkedBlockingQueue<Bundle> answers = new LinkedBlockingQueue<>();
        HandlerThread thread = new HandlerThread("codebook");
        thread.start();
        Messenger service = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 999 is the greeting. The reply goes to the Messenger the greeting carried in
                // replyTo, with need_result_key set so an answer is sent back.
                if (msg.what == 999) {
                    Message ask = Message.obtain(null, 10);
                    ask.getData().putBoolean("need_result_key", true);
                    // replyTo points back at this same handler, so the answer arrives here and is
                    // picked up by the 1000 branch.
                    ask.replyTo = new Messenger(this);
                    try {
                        msg.replyTo.send(ask);
                    } catch (RemoteException e) {
                        // A failed send is rethrown unchecked on the handler thread. No answer is
                        // then queued, and the test fails at the null check after its polling
                        // loop.
                        throw new IllegalStateException(e);
                    }
                } else if (msg.what == 1000) {
                    // The data is copied into a new Bundle because the Looper recycles the Message
                    // after handleMessage returns.
                    answers.add(new Bundle(msg.getData()));
                }
            }
        });
        ServiceInfo info = new ServiceInfo();
        info.packageName = CODEBOOK;
        info.name = "standin.CodebookSyncService";
        info.exported = true;
        info.metaData = new Bundle();
        info.metaData.putString("module", "codebook");
        // The package manager must find this service by the sync-module action and its "module"
        // meta-data. bindService to the component then yields the Messenger's binder.
        shadowOf(app.getPackageManager()).addOrUpdateService(info);
        ComponentName component = new ComponentName(CODEBOOK, info.name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter("com.heytap.cloud.action.SYNC_MODULE"));
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.getBinder());

        app.sendBroadcast(new Intent("com.heytap.cloud.action.BIND_SERVICE").setPackage(app.getPackageName())
                .putExtra("module", "codebook"));
        Bundle answer = null;
        // Up to 100 rounds of idling the main looper and waiting 100 ms for an answer, about 10 s
        // in all. Idling is needed because the broadcast and the service connection are delivered
        // on the main looper.
        for (int i = 0; i < 100 && answer == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = answers.poll(100, TimeUnit.MILLISECONDS);
        }
        assertNotNull("the codebook got an answer", answer);
        // The default of -1 makes a missing key fail. The expected 1 is the state reported for the
        // switch set to stateOpenAll above.
        assertEquals(1, answer.getInt("cloud_codebook_switch_state", -1));
    }
}
