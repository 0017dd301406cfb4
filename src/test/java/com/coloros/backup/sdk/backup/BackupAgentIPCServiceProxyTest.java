/*
 * Checks that BackupAgentIPCServiceProxy is declared in the manifest and hands out one binder for
 * repeated binds. It also checks that a freshly created service answers IBackupAgentService calls
 * with zero counts, -1 restore progress and a false onInit.
 */
package com.coloros.backup.sdk.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import androidx.test.core.app.ApplicationProvider;

import com.coloros.backup.sdk.IBackupAgentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackupAgentIPCServiceProxyTest {

    @Test
    public void systemBackupAppBindsTheAgentAndCallsItThroughItsBinder() throws Exception {
        ComponentName component = new ComponentName(ApplicationProvider.getApplicationContext(),
                BackupAgentIPCServiceProxy.class);
        ServiceInfo declared = ApplicationProvider.getApplicationContext().getPackageManager()
                .getServiceInfo(component, 0);
        // getServiceInfo finds the component only when the manifest declares it.
        assertNotNull(declared);

        BackupAgentIPCServiceProxy service = Robolectric.buildService(BackupAgentIPCServiceProxy.class).create().get();
        Intent bind = new Intent().setComponent(component);
        IBinder binder = service.onBind(bind);
        // A second bind with the same intent gets the very same binder.
        assertSame(binder, service.onBind(bind));

        IBackupAgentService agent = IBackupAgentService.Stub.asInterface(binder);
        agent.setParams(Collections.singletonList("full"));
        // After setParams with "full" and nothing else, the max count and backup progress read 0,
        // and restore progress reads -1.
        assertEquals(0, agent.getMaxCount());
        assertEquals(0, agent.onBackupAndIncProgress());
        assertEquals(-1, agent.onRestoreAndIncProgress());
        assertFalse(agent.onInit());
        assertNotNull(agent.getBackupAgentInfo());
    }
}
