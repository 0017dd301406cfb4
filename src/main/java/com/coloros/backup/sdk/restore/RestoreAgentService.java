/*
 * Exposes a restore implementation as a bound service. The subclass supplies the BackupAgentApi
 * methods; onCreate wraps them in an AbstractBackupAgent that forwards each call back to this
 * service, and onBind gives clients a RemoteStub forwarding the same calls over Binder. Backup is
 * not supported, so onBackupAndIncProgress answers -1 unless overridden.
 */
package com.coloros.backup.sdk.restore;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.backup.sdk.AbstractBackupAgent;
import com.coloros.backup.sdk.BackupAgentApi;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.coloros.backup.sdk.IRemoteService;

/**
 * 恢复对象封装服务类
 */
public abstract class RestoreAgentService extends Service implements BackupAgentApi {
    private AbstractBackupAgent backupAgent;
    protected Context context;

    /**
     * 代理对象创建
     * 
     * @param resContext 代理对象上下文
     * @return 代理对象实例
     */
    public AbstractBackupAgent createBackupAgent(Context resContext) {
        context = resContext;
        // Each override delegates through RestoreAgentService.this to the method of the same name,
        // so a subclass's overrides are the ones that run.
        backupAgent = new AbstractBackupAgent(context) {

            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return RestoreAgentService.this.getBackupAgentInfo();
            }

            @Override
            public int getMaxCount() {
                return RestoreAgentService.this.getMaxCount();
            }

            @Override
            public int onBackupAndIncProgress() {
                return RestoreAgentService.this.onBackupAndIncProgress();
            }

            @Override
            public boolean onEnd() {
                return RestoreAgentService.this.onEnd();
            }

            @Override
            public boolean onInit() {
                return RestoreAgentService.this.onInit();
            }

            @Override
            public int onRestoreAndIncProgress() {
                return RestoreAgentService.this.onRestoreAndIncProgress();
            }

            @Override
            public boolean onStart() {
                return RestoreAgentService.this.onStart();
            }

        };
        return backupAgent;
    }

    /**
     * 获取备份恢复对象信息
     * 
     * @return 备份恢复对象信息
     */
    public abstract BackupAgentInfo getBackupAgentInfo();

    /**
     * 获取总备份数量
     * 
     * @return 总备份数量
     */
    public abstract int getMaxCount();

    @Override
    public IBinder onBind(Intent intent) {
        // A new RemoteStub is created on each bind, all wrapping the same service instance.
        return new RemoteStub(this);
    }

    /**
     * 恢复服务不支持备份
     * 
     * @return -1
     */
    public int onBackupAndIncProgress() {
        return -1;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing this makes the service its own context; a subclass that overrides
        // createBackupAgent gets this call instead.
        createBackupAgent(this);
    }

    /**
     * 初始化处理
     * 
     * @return true：处理成功 false：处理失败
     */
    public abstract boolean onInit();

    /**
     * 备份恢复进度处理
     * 
     * @return 备份进度
     */
    public abstract int onRestoreAndIncProgress();

    /**
     * Each IRemoteService call is answered by the wrapped agent, which onBind sets to this
     * service, so remote and local callers reach the same methods.
     */
    protected class RemoteStub extends IRemoteService.Stub implements BackupAgentApi {

        /**
         * 代理接口
         */
        BackupAgentApi agent;

        public RemoteStub(BackupAgentApi agent) {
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

    }
}
