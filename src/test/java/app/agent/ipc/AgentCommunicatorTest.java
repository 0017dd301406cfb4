/*
 * Binds AgentCommunicator to a Handler on its own thread, registered with the shadow application
 * as the agent service, then sends blocking calls and a disconnect through it. The handler echoes
 * each message's what as answer to replyTo. The sendFails flag makes it throw instead of queuing.
 */
package app.agent.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.test.core.app.ApplicationProvider;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ipc.callbacks.Callback2;

/**
 * The agent's Messenger link: each blocking call gets its own reply, and a disconnect unbinds
 * even after the service went away.
 */
@RunWith(RobolectricTestRunner.class)
public class AgentCommunicatorTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    private final Intent intent = new Intent().setComponent(new ComponentName(app, "agent.Service"));
    private final AgentCommunicator communicator = new AgentCommunicator();
    /**
     * Set on the test thread and read on the communicator's sending path, so volatile keeps the
     * change visible.
     */
    private volatile boolean sendFails;

    /** Stands in for the agent: answers each call with its method id, or fails to take it. */
    private void bindAgent() throws Exception {
        HandlerThread thread = new HandlerThread("agent");
        thread.start();
        Handler agent = new Handler(thread.getLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                if (sendFails) {
                    throw new IllegalStateException("agent gone");
                }
                return super.sendMessageAtTime(msg, uptimeMillis);
            }

            @Override
            public void handleMessage(Message msg) {
                Message reply = Message.obtain(null, msg.what);
                reply.getData().putInt("answer", msg.what);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                new Messenger(agent).getBinder());
        // startIntent runs on its own thread while this loop idles the main looper, where the
        // shadow delivers the bind callback that lets startIntent finish.
        FutureTask<Boolean> bind = new FutureTask<>(() -> communicator.startIntent(app, intent, new Callback2() {
            @Override public void onStart() { }
            @Override public void onSuccess() { }
            @Override public void onFailure() { }
        }, "agent"));
        new Thread(bind).start();
        while (!bind.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(bind.get());
    }

    @Test
    public void callWhoseSendFailsDoesNotGetTheLastReply() throws Exception {
        bindAgent();
        // The answer equals the method id, so getting 5 back proves this call received its own
        // reply.
        assertEquals(5, communicator.sendSyncMessage(5, new Bundle()).getInt("answer"));
        sendFails = true;
        // Call 6 never reaches the agent; an empty Bundle shows the earlier answer 5 is not handed
        // back.
        assertTrue(communicator.sendSyncMessage(6, new Bundle()).isEmpty());
    }

    @Test
    public void disconnectUnbindsAfterTheServiceWentAway() throws Exception {
        bindAgent();
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // Reports the service as gone before dispatchIntent, which must still unbind the
        // connection.
        connection.onServiceDisconnected(intent.getComponent());
        communicator.dispatchIntent(intent);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
