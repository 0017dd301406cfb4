/*
 * Base bound service that runs a backup agent in-process. onCreate builds an AbstractBackupAgent
 * whose overrides each call the matching method of this service. onBind returns an
 * AgentServiceStub that forwards each IRemoteService call to those same methods. Subclasses supply
 * agent info, max count, init, start, backup and end, and restore defaults to -1.
 */
package com.coloros.backup.sdk.backup;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.backup.sdk.AbstractBackupAgent;
import com.coloros.backup.sdk.BackupAgentApi;
import com.coloros.backup.sdk.BackupAgentInfo;
import com.coloros.backup.sdk.IRemoteService;

public abstract class BackupAgentService extends Service implements com.coloros.backup.sdk.BackupAgentApi {

    /**
     * Built by createAgent; each of its overrides forwards to the matching method of this service.
     */
    private AbstractBackupAgent agent;

    protected Context context;

    @Override
    public abstract int onBackupAndIncProgress();

    @Override
    public int onRestoreAndIncProgress() {
        // Default for services without restore support.
        return -1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new stub, and the stub wraps this service rather than the agent.
        return new AgentServiceStub(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Dispatches to any subclass override, such as BackupGroupAgentService's, which builds a
        // different agent type.
        createAgent(this);
    }

    public AbstractBackupAgent createAgent(final Context context) {
        this.context = context;
        agent = new AbstractBackupAgent(context) {

            @Override
            public int getMaxCount() {
                return BackupAgentService.this.getMaxCount();
            }

            @Override
            public boolean onEnd() {
                return BackupAgentService.this.onEnd();
            }

            @Override
            public boolean onInit() {
                return BackupAgentService.this.onInit();
            }

            @Override
            public boolean onStart() {
                return BackupAgentService.this.onStart();
            }

            @Override
            public int onBackupAndIncProgress() {
                return BackupAgentService.this.onBackupAndIncProgress();
            }

            @Override
            public int onRestoreAndIncProgress() {
                return BackupAgentService.this.onRestoreAndIncProgress();
            }

            @Override
            public BackupAgentInfo getBackupAgentInfo() {
                return BackupAgentService.this.getBackupAgentInfo();
            }
        };
        return agent;
    }

    @Override
    public abstract BackupAgentInfo getBackupAgentInfo();

    @Override
    public abstract int getMaxCount();

    @Override
    public abstract boolean onInit();

    /**
     * Binder side of the service: every call passes straight to the delegate, which onBind sets to
     * the service itself.
     */
    protected class AgentServiceStub extends IRemoteService.Stub implements BackupAgentApi {

        BackupAgentApi delegate;

        public AgentServiceStub(BackupAgentApi delegate){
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
        public int onRestoreAndIncProgress() {
            return delegate.onRestoreAndIncProgress();
        }
    }
}
