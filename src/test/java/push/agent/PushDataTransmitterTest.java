/*
 * Hands pass-through push data for the calendar module to PushDataTransmitter, then checks that
 * the agent service gets it in a Message and is unbound afterwards. The test registers a service
 * in the shadow package manager under the SYNC_MODULE action with "module" metadata. It routes a
 * bind to that service to a Messenger whose handler runs on its own thread and records the
 * message's what value and data string. Bound connections are then polled until none remain.
 */
package push.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.config3.AppConstants;
import com.cloud.module.util.SyncAgentUtils;
import com.heytap.cloud.push.bean.CloudMessage;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInAccount;

/** Pass-through push data reaches the module's agent, and the agent is unbound once it has it. */
@RunWith(RobolectricTestRunner.class)
public class PushDataTransmitterTest {

    @Test
    public void agentIsUnboundAfterItGetsThePushData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "push-agent@cloud.test");
        SyncAgentUtils.setModuleSwitchState(app, "calendar", true);
        ServiceInfo service = new ServiceInfo();
        service.packageName = AppConstants.primaryHost;
        service.name = "standin.CalendarSyncService";
        service.metaData = new Bundle();
        service.metaData.putString("module", "calendar");
        // The service is exported, lives in the AppConstants.primaryHost package and carries
        // module=calendar metadata, so a lookup by the SYNC_MODULE action can match it to the
        // message's module.
        service.exported = true;
        ComponentName component = new ComponentName(AppConstants.primaryHost, service.name);
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("com.heytap.cloud.action.SYNC_MODULE"));
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
        HandlerThread thread = new HandlerThread("agent");
        thread.start();
        // Handling messages on a separate HandlerThread lets the agent receive them while the test
        // thread is blocked in poll.
        Messenger agent = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.what + ":" + msg.getData().getString("key_push_transparent_data"));
            }
        });
        // A bind whose intent names only this component gets the Messenger's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, agent.getBinder());

        CloudMessage message = new CloudMessage();
        message.setModule("calendar");
        // Content is an inner class, so it has to be created through the message instance.
        message.setContent(message.new Content());
        message.getContent().setPushData("data");
        // The content string is empty; only the message's module and push data are set.
        new PushDataTransmitter().process(app, "", message);
        String first = null;
        for (int i = 0; i < 200 && first == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            first = got.poll(50, TimeUnit.MILLISECONDS);
        }
        // what must be 64, and the bundle must carry "data" under key_push_transparent_data.
        assertEquals("64:data", first);
        // Unbinding can come after the message, so bound connections are polled for up to 100
        // rounds of 20 ms before the final assert.
        for (int i = 0; i < 100 && !shadowOf(app).getBoundServiceConnections().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
