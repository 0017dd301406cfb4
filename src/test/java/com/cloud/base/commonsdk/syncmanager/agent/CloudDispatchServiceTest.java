/*
 * Binds CloudDispatchService the way another app would, by resolving its action through the
 * package manager. Its binder is wrapped in a plain Binder that forwards transact, so every call
 * is marshalled through parcels as it would be across processes. The first test asks, with command
 * 38, for the modules synced for a package, and checks the SDK version and a signed-in user
 * (command 25). The second shows that command 40 leaves the note module's abort temperature at 0
 * until an account is signed in.
 */
package com.cloud.base.commonsdk.syncmanager.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.cloud.module.util.CloudIoSettings;
import com.heytap.cloud.sdk.stream.IStreamSyncRemoteAidl;
import com.heytap.cloud.sdk.support.SupportModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInAccount;

/** A data-owning app binds the cloud's sync service by its action and calls it: nothing is done before the privacy agreement. */
@RunWith(RobolectricTestRunner.class)
public class CloudDispatchServiceTest {

    /** Binds the service by its action, as the other app does, and talks to it across a process border: only parcels pass. */
    private static IStreamSyncRemoteAidl bind(Application app) {
        // setPackage restricts resolution to this app's own services.
        Intent bind = new Intent("com.heytap.cloud.REMOTE_CALL_SYNC_SERVICE").setPackage(app.getPackageName());
        ResolveInfo found = app.getPackageManager().resolveService(bind, 0);
        assertNotNull("the service answers the action", found);
        bind.setComponent(new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name));
        // Robolectric creates the service, and the binder is taken straight from onBind; no
        // ServiceConnection is involved.
        IBinder service = Robolectric.buildService(CloudDispatchService.class, bind).create().get().onBind(bind);
        // asInterface on the service's own binder could return the local stub and skip parcelling.
        // This forwarding Binder has no local interface, so asInterface returns a proxy, and each
        // argument and result goes through a Parcel.
        IBinder acrossProcesses = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return service.transact(code, data, reply, flags);
            }
        };
        return IStreamSyncRemoteAidl.Stub.asInterface(acrossProcesses);
    }

    @Test
    public void aDataOwningAppLearnsTheModulesTheCloudSyncs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "dispatch@cloud.test");
        IStreamSyncRemoteAidl cloud = bind(app);

        Map<String, String> params = new HashMap<>();
        params.put("package_name", "com.coloros.note");
        Bundle answer = cloud.execute4(null, 38, params);
        assertTrue(answer.getBoolean("key_execute_success"));
        // The class loader is set before reading, so that the SupportModule parcelables in the
        // unparcelled bundle can be created.
        answer.setClassLoader(SupportModule.class.getClassLoader());
        ArrayList<SupportModule> modules = answer.getParcelableArrayList("sync_support_modules");
        assertNotNull(modules);
        // Pins the SDK version string the service reports, so a change to it shows up here.
        assertEquals("1.6.1", answer.getString("sdkVersion"));
        assertTrue("a signed-in user", cloud.execute(null, 25, new HashMap<>()));
    }

    @Test
    public void beforeThePrivacyAgreementACallChangesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IStreamSyncRemoteAidl cloud = bind(app);
        // Before sign-in the call still returns true, yet the stored temperature stays 0, so a
        // true return alone does not show that the call took effect.
        assertTrue(cloud.execute("note", 40, new HashMap<>()));
        assertEquals(0L, CloudIoSettings.getAbortSyncTemperature(app, "note"));

        StandInAccount.signIn(app, "dispatch-later@cloud.test");
        assertTrue(cloud.execute("note", 40, new HashMap<>()));
        // The same call after sign-in stores a positive temperature for the note module.
        assertTrue(CloudIoSettings.getAbortSyncTemperature(app, "note") > 0);
    }
}
