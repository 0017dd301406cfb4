/*
 * Runs restore work in a separate agent service reached over Binder. onCreate builds an
 * AbstractBackupAgent whose calls are forwarded to an IBackupAgentService. Its onInit binds the
 * component named by getBackupAgentInfo and waits on lock until onServiceConnected delivers the
 * binder, pushes the agent's target directory and params, and sets connected; onEnd and onDestroy
 * unbind. onInit must come first: until the connection exists, the other agent methods only log
 * and return -1 or false. Clients binding to this service get an IpcStub that routes lifecycle
 * calls to the subclass's own BackupAgentApi methods.
 */
package com.coloros.backup.sdk.restore;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.coloros.backup.sdk.AbstractBackupAgent;
import com.coloros.backup.sdk.BackupAgentApi;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.coloros.backup.sdk.IBackupAgentService;
import com.coloros.backup.sdk.TargetDirInfo;

import java.util.List;

import logutil.LogUtils;

@SuppressWarnings({ "unused", "PMD.UnnecessaryConstructor", "PMD.AvoidSynchronizedStatement" })
public abstract class RestoreAgentIPCService extends Service implements BackupAgentApi {
    /**
     * 锁对象
     */
    private Object lock = new Object();

    /**
     * 内部实现服务接口
     */
    private IBackupAgentService service;

    /**
     * 连接成功状态标志位
     */
    private volatile boolean connected;

    /**
     * 绑定状态标志位
     */
    private volatile boolean bound;

    /**
     * 服务代理对象
     */
    private IpcStub stub;

    /**
     * 代理对象
     */
    private AbstractBackupAgent backupAgent;

    protected Context context;

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iService) {
            Log.d("RestoreAgentIPCService", "onServiceConnected" + name);
            service = IBackupAgentService.Stub.asInterface(iService);
            try {
                // The target directory and params are copied from the local agent before connected
                // is set, so the remote side already has them when onInit stops waiting; a
                // RemoteException here still lets the connection be marked.
                service.setTargetDirInfo(backupAgent.getTargetDirInfo());
                service.setParams(backupAgent.getParams());
            } catch (RemoteException e) {
            }
            // notifyAll wakes bindAgentService at once instead of letting it sit out its 3000 ms
            // timeout.
            synchronized (lock) {
                connected = true;
                lock.notifyAll();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("RestoreAgentIPCService", "onServiceDisconnected" + name);
            // Only connection state is reset; bound stays true, so a later onInit waits for a new
            // onServiceConnected without calling bindService again.
            connected = false;
            service = null;
        }
    };

    /**
     * 代理对象创建
     * 
     * @param resContext 代理对象上下文
     * @return 代理对象实例
     */
    public AbstractBackupAgent createBackupAgent(Context resContext) {
        context = resContext;
        // Each method below forwards to the remote service when connected; with no connection or
        // on a RemoteException it returns -1 for counts and false for booleans; getBackupAgentInfo
        // is answered locally.
        backupAgent = new AbstractBackupAgent(resContext) {

            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return RestoreAgentIPCService.this.getBackupAgentInfo();
            }

            @Override
            public int getMaxCount() {
                int maxCount = -1;
                try {
                    if (service != null) {
                        maxCount = service.getMaxCount();
                    } else {
                        LogUtils.error("RestoreAgentIPCService", "mService == null");
                    }
                } catch (RemoteException e) {
                }
                return maxCount;
            }

            @Override
            public int onBackupAndIncProgress() {
                int progress = -1;
                try {
                    if (service != null) {
                        progress = service.onBackupAndIncProgress();
                    } else {
                        LogUtils.error("RestoreAgentIPCService", "mService == null");
                    }
                } catch (RemoteException e) {
                }
                return progress;
            }

            @Override
            public boolean onEnd() {
                boolean result = false;
                try {
                    if (service != null) {
                        result = service.onEnd();
                    } else {
                        LogUtils.error("RestoreAgentIPCService", "mService == null");
                    }
                } catch (RemoteException e) {
                }
                // Unbinding happens even when the remote onEnd failed, so the next onInit starts a
                // fresh bind.
                unbindAgentService();
                return result;
            }

            @Override
            public boolean onInit() {
                // Blocks the calling thread for up to about 9 s; if no connection arrives, service
                // stays null and this returns false.
                bindAgentService();
                boolean result = false;
                try {
                    if (service != null) {
                        result = service.onInit();
                    } else {
                        LogUtils.error("RestoreAgentIPCService", "mService == null");
                    }
                } catch (RemoteException e) {
                }
                return result;
            }

            @Override
            public int onRestoreAndIncProgress() {
                int progress = -1;
                try {
                    if (service != null) {
                        progress = service.onRestoreAndIncProgress();
                    } else {
                        LogUtils.error("RestoreAgentIPCService", "mService == null");
                    }
                } catch (RemoteException e) {
                }
                return progress;
            }

            @Override
            public boolean onStart() {
                boolean result = false;
                try {
                    if (service != null) {
                        result = service.onStart();
                    } else {
                        LogUtils.error("RestoreAgentIPCService", "mService == null");
                    }
                } catch (RemoteException e) {
                }
                return result;
            }

        };
        return backupAgent;
    }

    /**
     * 绑定实际备份恢复服务，最多等待3次，每次3秒
     * 
     * @return 始终为false
     */
    private boolean bindAgentService() {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getBackupAgentInfo().packageName, getBackupAgentInfo().className));
            if (!bound) {
                // If bindService returns false, bound stays false so the next call tries again,
                // and the wait below just times out.
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            }
            int count = 0;
            // Example: a connection arriving after 4 s wakes the second wait, count becomes 2 and
            // the loop exits on connected; with no connection the loop ends after three 3000 ms
            // waits.
            while (count < 3 && !connected) {
                synchronized (lock) {
                    lock.wait(3000L);
                    count++;
                }
            }
        } catch (Exception e) {
            Log.e("RestoreAgentIPCService", "bindService failed" + e);
        }
        return false;
    }

    private void unbindAgentService() {
        if (bound) {
            // onServiceDisconnected is not called for an explicit unbind, so state is reset here,
            // before unbindService, to make the next onInit bind again.
            bound = false;
            connected = false;
            service = null;
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered; it is logged and ignored.
                context.unbindService(connection);
            } catch (IllegalArgumentException e) {
                Log.e("RestoreAgentIPCService", "unbindService failed" + e);
            }
        }
    }

    /**
     * 获取备份恢复对象信息
     * 
     * @return 备份恢复对象信息
     */
    public abstract BackupAgentInfo getBackupAgentInfo();

    @Override
    public IBinder onBind(Intent intent) {
        // One IpcStub wrapping this service is created lazily and returned for every bind.
        if (stub == null) {
            stub = new IpcStub(this);
        }
        return stub;
    }

    @Override
    public int onBackupAndIncProgress() {
        return -1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createBackupAgent(this);
    }

    @Override
    public void onDestroy() {
        unbindAgentService();
        super.onDestroy();
    }

    // Lifecycle calls go to agent, which onBind sets to this service, while setParams and
    // setTargetDirInfo go to the local backupAgent, which hands them to the remote agent service
    // on connect.
    protected class IpcStub extends IBackupAgentService.Stub implements BackupAgentApi {

        /**
         * 代理接口
         */
        BackupAgentApi agent;

        public IpcStub(BackupAgentApi agent) {
            super();
            this.agent = agent;
        }

        @Override
        public BackupAgentInfo getBackupAgentInfo() {
            return agent.getBackupAgentInfo();
        }

        @Override
        public int getMaxCount() {
            return agent.getMaxCount();
        }

        @Override
        public int onBackupAndIncProgress() {
            return agent.onBackupAndIncProgress();
        }

        @Override
        public boolean onEnd() {
            return agent.onEnd();
        }

        @Override
        public boolean onInit() {
            return agent.onInit();
        }

        @Override
        public int onRestoreAndIncProgress() {
            return agent.onRestoreAndIncProgress();
        }

        @Override
        public boolean onStart() {
            return agent.onStart();
        }

        @Override
        public void setParams(List<String> params) {
            // backupAgent is set in onCreate; the check covers calls arriving before that.
            if (backupAgent != null) {
                backupAgent.setParams(params);
            }
        }

        @Override
        public void setTargetDirInfo(TargetDirInfo targetDirInfo) {
            if (backupAgent != null) {
                backupAgent.setTargetDirInfo(targetDirInfo);
            }

        }

    }
}
