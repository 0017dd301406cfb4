/*
 * Binds DalneTiaCollectService as another installed app would and drives it over Parcels. The app
 * is a system-flagged browser in the first test and an ordinary app in the second. bindAs installs
 * the caller's package, maps a uid to it, sets that uid as the binder caller and wraps the bound
 * binder so every call goes through a Proxy. call runs each interface call on a separate thread
 * and waits up to 30 seconds. The first test registers, passes the condition check, collects a
 * downloaded file and finds its upload record in the transfer database. The second shows
 * registration is refused for a non-system app.
 */
package com.heytap.clouddisk.module.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;
import android.os.RemoteException;

import androidx.test.core.app.ApplicationProvider;

import com.heytap.cloud.disk.TransferType;
import com.heytap.cloud.disk.db.DalneTiaTransferDbManager;
import com.heytap.cloud.scheduler.service.CloudTaskTransferService;
import com.heytap.cloud.storage.db.entity.DalneTiaTransfer;
import com.heytap.cloudkit.libsync.service.CloudSyncService;
import com.heytap.sdk.clouddisk.collection.DiskCollectParams;
import com.heytap.sdk.clouddisk.collection.ICollectCallback;
import com.heytap.sdk.clouddisk.collection.IDiskCollect;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandInAccount;

/** A system app (the browser) binds the disk's collection service, checks its conditions and hands it a file to collect. */
@RunWith(RobolectricTestRunner.class)
public class DalneTiaCollectServiceTest {

    /**
     * The uid the calling app's package is mapped to, and which the service sees as the binder
     * caller.
     */
    private static final int CALLER_UID = 10_345;

    @Test
    public void aSystemAppCollectsAFileIntoTheDisk() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Sign-in gives the service an account to upload under.
        StandInAccount.signIn(app, "browser@cloud.test");
        // The service's binds to the sync and task transfer services are answered by locally
        // created instances. Without this they would find nothing to bind.
        Intent sync = new Intent("com.heytap.cloudkit.libsync.service").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(sync, new ComponentName(app, CloudSyncService.class),
                Robolectric.setupService(CloudSyncService.class).onBind(sync));
        Intent tasks = new Intent("com.heytap.cloud.scheduler.service.CloudTaskTransferService").setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(tasks, new ComponentName(app, CloudTaskTransferService.class),
                Robolectric.setupService(CloudTaskTransferService.class).onBind(tasks));
        ShadowEnvironment.addExternalDir("emulated");
        // Both data and external storage report 1,000,000 blocks with 500,000 free and available,
        // so any free-space reading on them finds room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1_000_000, 500_000, 500_000);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 500_000, 500_000);
        // Grants the app's own uid all-files access, so the file under external storage can be
        // read.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // FLAG_SYSTEM marks the caller as a system app, the case the service accepts.
        IDiskCollect disk = bindAs(app, "com.example.browser", ApplicationInfo.FLAG_SYSTEM);

        // The callback completes these futures, so the test can check each callback after the
        // looper runs.
        CompletableFuture<Boolean> passed = new CompletableFuture<>();
        CompletableFuture<List<Uri>> collected = new CompletableFuture<>();
        ICollectCallback callback = new ICollectCallback.Stub() {
            @Override
            public void onConditionPass() {
                passed.complete(true);
            }

            @Override
            public void onFileCollectSuccess(List<Uri> uris) {
                collected.complete(uris);
            }
        };
        // Register, condition check and condition-check start must succeed in this order before
        // collect is called.
        assertTrue(call(() -> disk.register(callback, "browser")));
        assertEquals(0, (int) call(() -> disk.checkCondition("browser")));
        assertTrue(call(() -> disk.startConditionCheck("browser")));
        // Runs posted main-looper work, where onConditionPass is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(passed.isDone());

        // 16 KB of bytes from a fixed seed, so the file is the same in every run.
        byte[] bytes = new byte[16 * 1024];
        new Random(3).nextBytes(bytes);
        File page = new File(Environment.getExternalStorageDirectory(), "Download/page.html");
        page.getParentFile().mkdirs();
        // The file is written under external storage's Download folder and handed to collect as a
        // file Uri.
        Files.write(page.toPath(), bytes);
        DiskCollectParams params = new DiskCollectParams();
        params.uri = Uri.fromFile(page);
        assertEquals(0, (int) call(() -> disk.collect("browser", new ArrayList<>(Collections.singletonList(params)))));

        // Collecting finishes off the calling thread, so the loop runs posted main-looper work
        // every 50 ms for up to 60 seconds.
        long end = System.currentTimeMillis() + 60_000;
        while (!collected.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The callback must name exactly the one Uri handed in. The 1 second wait only covers a
        // completion the loop just missed.
        assertEquals(Collections.singletonList(params.uri), collected.get(1, TimeUnit.SECONDS));
        assertTrue(call(() -> {
            // The database is read through call, off the main thread. The file's upload record
            // must have transfer status 4.
            for (DalneTiaTransfer t : DalneTiaTransferDbManager.INSTANCE.getTransferDataListByTransferType(TransferType.TYPE_UPLOAD)) {
                if (page.getPath().equals(t.getLocalPath()) && Integer.valueOf(4).equals(t.getTransferStatus())) return true;
            }
            return false;
        }));
    }

    @Test
    public void anAppThatIsNotASystemAppIsRefused() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // Flags 0: the package is installed but not marked as a system app.
        IDiskCollect disk = bindAs(app, "com.example.notes", 0);
        ICollectCallback callback = new ICollectCallback.Stub() {
            @Override
            public void onConditionPass() {
            }

            @Override
            public void onFileCollectSuccess(List<Uri> uris) {
            }
        };
        // Registration from a non-system caller answers false.
        assertFalse(call(() -> disk.register(callback, "ugc")));
        // The calling uid and its package name are switched to the app's own, so hadRegister is
        // asked as the app itself.
        ShadowBinder.setCallingUid(Process.myUid());
        shadowOf(app.getPackageManager()).setNameForUid(Process.myUid(), app.getPackageName());
        // No registration exists for "ugc", so the refused register left nothing behind.
        assertFalse(call(() -> disk.hadRegister("ugc")));
    }

    /** Binds the service as the installed app pkg calls it from its own process: through a Proxy and Parcels, under its uid. */
    private static IDiskCollect bindAs(Application app, String pkg, int flags) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Maps CALLER_UID to pkg, so a name lookup of the calling uid gives the caller's package.
        shadowOf(app.getPackageManager()).setNameForUid(CALLER_UID, pkg);
        ShadowBinder.setCallingUid(CALLER_UID);

        Intent bind = new Intent().setClassName(app.getPackageName(), DalneTiaCollectService.class.getName());
        // Other apps can bind the service only if it is exported, which the manifest must declare.
        assertTrue(app.getPackageManager().resolveService(bind, 0).serviceInfo.exported);
        // Binding this component returns the binder of a freshly created service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                Robolectric.setupService(DalneTiaCollectService.class).onBind(bind));
        CompletableFuture<IBinder> bound = new CompletableFuture<>();
        app.bindService(bind, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound.complete(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Delivers onServiceConnected, which the shadow posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        IBinder service = bound.get(1, TimeUnit.SECONDS);
        // Another process holds no local interface of the binder: every call is marshalled into a Parcel.
        return IDiskCollect.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Each transaction marshalled by the Proxy is handed to the real service binder
                // with its code, data, reply and flags unchanged.
                return service.transact(code, data, reply, flags);
            }
        });
    }

    /** Calls come in on a binder thread, not the service's main thread. */
    private static <T> T call(Callable<T> call) throws Exception {
        // A single-thread executor runs the call so it does not run on the main thread. get fails
        // with a timeout if no result comes within 30 seconds.
        Future<T> result = Executors.newSingleThreadExecutor().submit(call);
        return result.get(30, TimeUnit.SECONDS);
    }
}
