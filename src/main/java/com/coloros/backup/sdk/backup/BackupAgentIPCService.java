/*
 * Exposes a backup agent as a bound Android service whose actual work is done by a second service
 * bound across processes. On creation it builds a RemoteBackupAgent whose lifecycle calls (init,
 * start, per-step backup or restore, end, max count) go through the IBackupAgentService interface
 * obtained from the connection. The agent's onInit binds to the component named by
 * getBackupAgentInfo and waits for the connection before forwarding. Incoming binder calls reach
 * IpcServiceStub, which passes lifecycle calls to this service's own methods and parameters to the
 * agent. The connection callback, the agent and the stub share the remote handle, the connected
 * and interrupted flags, and a lock that wakes the waiting caller.
 */
package com.coloros.backup.sdk.backup;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.coloros.backup.sdk.AbstractBackupAgent;
import com.coloros.backup.sdk.BackupAgentApi;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.coloros.backup.sdk.IBackupAgentService;
import com.coloros.backup.sdk.TargetDirInfo;
import remote.RemoteBackupAgent;
import com.heytap.cloud.backuprestore.log.BackupLogger;

import java.util.List;

public abstract class BackupAgentIPCService extends Service implements com.coloros.backup.sdk.BackupAgentApi {

    private static final String TAG = "BackupAgentIPCService";

    /**
     * Remote interface, set in onServiceConnected and cleared to null on disconnect; each agent
     * call checks it for null and logs instead of calling when absent.
     */
    private IBackupAgentService service;

    /**
     * Written by the connection callback and polled by connectService between waits; volatile so
     * the waiting thread sees the write.
     */
    private volatile boolean connected;

    /**
     * True once bindService has succeeded; it keeps a repeated onInit from binding twice and tells
     * onDestroy whether to unbind.
     */
    private volatile boolean bound;

    /**
     * Monitor that connectService waits on and onServiceConnected notifies.
     */
    private Object lock = new Object();

    private RemoteBackupAgent agent;

    /**
     * Set when the remote disconnects before the agent reports finished; while set, agent calls
     * skip the remote and return fixed values. onInit clears it.
     */
    private volatile boolean interrupted;

    protected Context context;

    @Override
    public int onRestoreAndIncProgress() {
        return -1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The stub is created on the first bind and reused for every later one.
        if(ipcStub == null){
            ipcStub = new IpcServiceStub(this);
        }
        return ipcStub;
    }

    private IpcServiceStub ipcStub;

    @Override
    public void onCreate() {
        super.onCreate();
        // The agent must exist before any bind, because the stub's setParams and setTargetDirInfo
        // write into it and the connection callback reads from it.
        createAgent(this);
    }

    @Override
    public void onDestroy() {
        // Unbinds only after a successful bind; unbinding a connection that was never registered
        // throws IllegalArgumentException.
        if (bound) {
            bound = false;
            context.unbindService(connection);
        }
        super.onDestroy();
    }

    private boolean isActive() {
        return !interrupted;
    }

    public AbstractBackupAgent createAgent(final Context context) {
        this.context = context;
        // Each override follows one pattern: return a fixed value if interrupted, otherwise call
        // the remote, then call increaseComposed with a step code (1 init, 2 start, 3 backup or
        // restore, 4 end). A null remote or RemoteException is logged and leaves the default
        // result.
        agent = new RemoteBackupAgent(context) {

            @Override
            public int getMaxCount() {
                if (!isActive()) {
                    return 1;
                }
                // -1 is returned when there is no remote or the call throws.
                int maxCount = -1;
                try {

                    if (service != null) {
                        maxCount = service.getMaxCount();
                    } else {
                        BackupLogger.error(TAG, "mService == null");
                    }

                } catch (RemoteException e) {
                    BackupLogger.error(TAG, "mService onEnd error:" + e);
                }
                return maxCount;
            }

            @Override
            public boolean onEnd() {
                if (!isActive()) {
                    return true;
                }
                boolean result = false;
                try {
                    if (service != null) {
                        result = service.onEnd();
                        increaseComposed(4);
                    } else {
                        BackupLogger.error(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    BackupLogger.error(TAG, "mService onEnd error:" + e);
                }
                return result;
            }

            @Override
            public boolean onInit() {
                // No isActive check here: init clears any earlier interruption so a new run starts
                // active, then binds and blocks until connected or the waits run out.
                interrupted = false;
                connectService();

                boolean result = false;
                try {
                    if (service != null) {
                        result = service.onInit();
                        increaseComposed(1);
                    } else {
                        BackupLogger.error(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    BackupLogger.error(TAG, "mService onEnd error:" + e);
                }
                return result;
            }

            @Override
            public boolean onStart() {
                if (!isActive()) {
                    return true;
                }

                boolean result = false;
                try {
                    if (service != null) {
                        result = service.onStart();
                        increaseComposed(2);
                    } else {
                        BackupLogger.error(TAG, "mService == null");
                    }

                } catch (RemoteException e) {
                    BackupLogger.error(TAG, "mService onEnd error:" + e);
                }
                return result;
            }

            @Override
            public int onBackupAndIncProgress() {
                if (!isActive()) {
                    // -1000 marks an interrupted run; BackupGroupAgentService treats this value as
                    // a stop signal and returns it at once.
                    return -1000;
                }
                int result = -1;
                try {
                    if (service != null) {
                        result = service.onBackupAndIncProgress();
                        increaseComposed(3);
                    } else {
                        BackupLogger.error(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    BackupLogger.error(TAG, "mService onEnd error:" + e);
                }
                return result;
            }


            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                // Identity is answered locally by the subclass, with no remote call.
                return BackupAgentIPCService.this.getBackupAgentInfo();
            }

            @Override
            public int onRestoreAndIncProgress() {
                if (!isActive()) {
                    return -1000;
                }
                int result = -1;
                try {
                    if (service != null) {
                        result = service.onRestoreAndIncProgress();
                        increaseComposed(3);
                    } else {
                        BackupLogger.error(TAG, "mService == null");
                    }
                } catch (RemoteException e) {
                    BackupLogger.error(TAG, "mService onEnd error:" + e);
                }
                return result;
            }
        };
        return agent;
    }

    private boolean connectService() {
        try {
            Intent intent = new Intent();
            // The target component's package and class come from the subclass's BackupAgentInfo.
            String packageName = getBackupAgentInfo().packageName;
            String className = getBackupAgentInfo().className;
            BackupLogger.info(TAG, "bindService: " + packageName + ", " + className);
            intent.setComponent(new ComponentName(packageName, className));
            // If bindService returns false, bound stays false and a later onInit tries to bind
            // again.
            if (!bound) {
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
            // Waits for the connection callback up to three times, a little longer each time.
            for (int i = 0; i < 3 && !connected; i++) {
                // Each wait lasts 1500*(i+1) ms, so three rounds cap the wait at 1500+3000+4500 =
                // 9000 ms; notifyAll from onServiceConnected ends a round early, and the loop test
                // then sees connected.
                synchronized (lock) {
                    lock.wait(1500 * (i + 1));
                }
            }
        } catch (Exception e) {
            // Any failure, including InterruptedException from wait, is logged, and onInit
            // continues with whatever remote is set.
            BackupLogger.error(TAG, "bindService failed" + e);
        }
        return false;
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BackupLogger.debug(TAG, "onServiceConnected" + name);
            BackupAgentIPCService.this.service = IBackupAgentService.Stub.asInterface(service);
            try {
                // Pushes the local agent's target directory and parameters to the remote before
                // waking the waiter, so they are in place before onInit calls the remote's onInit;
                // a RemoteException here is ignored and the connection still counts as made.
                BackupAgentIPCService.this.service.setTargetDirInfo(agent.getTargetDirInfo());
                BackupAgentIPCService.this.service.setParams(agent.getParams());
            } catch (RemoteException ignore) {
            }
            // Setting the flag and notifying under the lock that connectService waits on lets that
            // thread resume.
            synchronized (lock) {
                connected = true;
                lock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            BackupLogger.info(TAG, "onServiceDisconnected" + name);
            if(agent!= null) {
                // A disconnect counts as an interruption only when the agent has not finished;
                // later calls then return their interrupted values until the next onInit.
                interrupted = !agent.isFinished();
            }
            BackupLogger.info(TAG, "onServiceDisconnected mIsInterrupted:" + interrupted);
            connected = false;
            // bound stays true, so onDestroy still unbinds.
            service = null;
        }

    };


    @Override
    public abstract BackupAgentInfo getBackupAgentInfo();

    /**
     * Binder object returned from onBind. Lifecycle calls go to the delegate, which is this
     * service. setParams and setTargetDirInfo go to the agent built in createAgent and are dropped
     * if that agent does not exist yet.
     */
    protected class IpcServiceStub extends IBackupAgentService.Stub implements BackupAgentApi {

        BackupAgentApi delegate;

        public IpcServiceStub(BackupAgentApi delegate){
            this.delegate = delegate;
        }

        @Override
        public int getMaxCount() {
            return delegate.getMaxCount();
        }

        @Override
        public int onBackupAndIncProgress() {
            return delegate.onBackupAndIncProgress();
        }

        @Override
        public boolean onEnd() {
            return delegate.onEnd();
        }

        @Override
        public boolean onInit() {
            return delegate.onInit();
        }

        @Override
        public boolean onStart() {
            return delegate.onStart();
        }

        @Override
        public BackupAgentInfo getBackupAgentInfo() {
            return delegate.getBackupAgentInfo();
        }

        @Override
        public void setParams(List<String> params) {
            if(agent != null) {
                agent.setParams(params);
            }
        }

        @Override
        public void setTargetDirInfo(TargetDirInfo targetDirInfo) {
            if (agent != null) {
                agent.setTargetDirInfo(targetDirInfo);
            }
        }


        @Override
        public int onRestoreAndIncProgress() {
            return delegate.onRestoreAndIncProgress();
        }
    }
}
