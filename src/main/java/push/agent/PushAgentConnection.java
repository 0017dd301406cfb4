/*
 * Binds to a service named by an Intent and talks to it through Android Messengers. bindAgent
 * starts the bind and blocks the calling thread until onServiceConnected sets connected or three
 * timed waits pass. sendMessage then posts a Message to the service's Messenger. Replies go to a
 * Handler on the main looper, which initReplyHandler must create first. The lock object links the
 * connection callback to the waiting thread, and connected is volatile so the wait loop sees
 * updates from the callback thread.
 */
package push.agent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import utils.CloudLog;

public class PushAgentConnection {
    private Messenger agentMessenger;
    private Intent bindIntent;
    protected Context context;
    protected volatile boolean connected;
    private final Object lock = new Object();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            CloudLog.debug("PushAgentCommunication", "onServiceConnected, " + componentName + " service:" + iBinder.getClass());
            // The Messenger is assigned before connected is published under the lock, so a woken
            // waiter finds it set.
            PushAgentConnection.this.agentMessenger = new Messenger(iBinder);
            synchronized (PushAgentConnection.this.lock) {
                PushAgentConnection.this.connected = true;
                PushAgentConnection.this.lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            CloudLog.debug("PushAgentCommunication", "onServiceDisconnected" + componentName);
            // No notify here; a thread still in bindAgent simply keeps waiting until its timeouts
            // run out.
            PushAgentConnection.this.connected = false;
            PushAgentConnection.this.agentMessenger = null;
        }
    };
    private Messenger replyMessenger;
    private Handler replyHandler;

    public PushAgentConnection(Context context, Intent intent) {
        this.context = context;
        this.bindIntent = intent;
    }

    public void bindAgent() {
        // Does nothing when a service Messenger is already held.
        if (this.agentMessenger == null) {
            CloudLog.debug("PushAgentCommunication", "mAgentService is null, start bind.");
            this.context.bindService(this.bindIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            int i = 0;
            while (true) {
                if (i < 3 && !this.connected) {
                    i++;
                    synchronized (this.lock) {
                        try {
                            // Waits grow to 1500, 3000 and then 4500 ms, 9000 ms at most.
                            // notifyAll from onServiceConnected ends a wait early. If still
                            // unconnected after three waits, the method returns anyway and
                            // sendMessage logs the missing service and drops the message.
                            this.lock.wait(i * 1500);
                        } catch (Exception e) {
                            CloudLog.error("PushAgentCommunication", "bindService e:" + e.getMessage());
                        }
                    }
                } else {
                    break;
                }
            }
        }
    }

    public void unbindAgent() {
        this.context.unbindService(this.serviceConnection);
    }

    public void initReplyHandler() {
        this.replyHandler = new Handler(this.context.getMainLooper());
        this.replyMessenger = new Messenger(this.replyHandler);
    }

    public void sendMessage(int i, Bundle bundle) {
        CloudLog.debug("PushAgentCommunication", "sendMessage methodId:" + i + ", bundle =" + bundle);
        if (this.agentMessenger == null) {
            CloudLog.error("PushAgentCommunication", "sendMessage mService == null");
            return;
        }
        try {
            // No target Handler, because the Messenger delivers the message; the method ID becomes
            // the message's what field.
            Message message = Message.obtain((Handler) null, i);
            message.setData(bundle);
            // Null if initReplyHandler was not called first, in which case the service gets no
            // reply channel.
            message.replyTo = this.replyMessenger;
            this.agentMessenger.send(message);
        } catch (Exception e) {
            CloudLog.error("PushAgentCommunication", "sendMessage e:" + e.getMessage());
        }
    }
}
