/*
 * Binds two services the way another app would and talks to them through their AIDL interfaces.
 * The task transfer service is found by resolving its action in the manifest, built with
 * Robolectric, and its binder wrapped with Stub.asInterface. Starting it with a class that cannot
 * be loaded must come back through onScheduleFail with the caller's request id. AppMainService is
 * bound by class name and takes commands built as parcels through call. The test registers itself
 * on the default EventBus, so onEvent collects whatever the postEventBus command posts.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.heytap.cloud.scheduler.bean.CloudScheduleError;
import com.heytap.cloud.scheduler.bean.CloudStartTaskParam;
import com.heytap.cloud.scheduler.bean.ICloudTaskListener;
import com.heytap.cloud.scheduler.service.ICloudTaskTransferInterface;

import android.os.Parcel;

import com.heytap.cloud.remote.CmdParam;
import com.heytap.cloud.remote.IAppMainRemoteService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The open APIs that other apps bind to, reached through their manifest intents. */
@RunWith(RobolectricTestRunner.class)
public class OpenApiServicesTest {

    /**
     * Resolves the service by its action within this package, loads the class the manifest names,
     * creates it and wraps whatever onBind returns. The cast from Class.forName is unchecked,
     * hence the suppressed warning.
     */
    @SuppressWarnings("unchecked")
    private static ICloudTaskTransferInterface bindTaskTransfer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.heytap.cloud.scheduler.service.CloudTaskTransferService")
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("the task transfer service answers its action", info);
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(info.serviceInfo.name);
        Service service = Robolectric.buildService(type, intent).create().get();
        return ICloudTaskTransferInterface.Stub.asInterface(service.onBind(intent));
    }

    @Test
    public void taskTransferServiceSchedulesAndReportsToTheCaller() throws Exception {
        ICloudTaskTransferInterface api = bindTaskTransfer();
        // Nothing with this tag and task id has been started yet, so isRunning is false.
        assertFalse(api.isRunning("open_api_test", "task-1"));

        // The callback fills the atomic references and then opens a one-count latch, and the test
        // reads them only after the latch opens.
        CountDownLatch failed = new CountDownLatch(1);
        AtomicReference<String> requestId = new AtomicReference<>();
        AtomicReference<CloudScheduleError> error = new AtomicReference<>();
        // The task class named in the parameters does not exist, which is the failure under test.
        // Only onScheduleFail records anything; the other callbacks are left empty.
        api.start("request-7", new CloudStartTaskParam("open_api_test", "no.such.CloudTask", null, new Bundle()),
                new ICloudTaskListener.Stub() {
                    @Override
                    public void onScheduleFail(String id, CloudStartTaskParam param, CloudScheduleError e) {
                        requestId.set(id);
                        error.set(e);
                        failed.countDown();
                    }

                    @Override
                    public void onFinish(String id, Bundle bundle) {
                    }

                    @Override
                    public void onProgress(String id, Bundle bundle) {
                    }

                    @Override
                    public void onStart(String id, Bundle bundle) {
                    }

                    @Override
                    public void onStop(String id, Bundle bundle) {
                    }
                });
        assertTrue("a task class that cannot load is reported", failed.await(5, TimeUnit.SECONDS));
        assertEquals("request-7", requestId.get());
        // The error message names the class that failed to load.
        assertTrue(error.get().getMessage().contains("no.such.CloudTask"));
    }
    /**
     * Collects every Intent delivered to onEvent while this object is registered. JUnit makes a
     * new instance for each test method, so the list starts empty each time.
     */
    private final List<Intent> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(Intent event) {
        posted.add(event);
    }

    /**
     * Builds a CmdParam by writing a name and then a bundle to a parcel and reading them back
     * through CREATOR. The writes must be in the order CREATOR reads them, and the data position
     * is reset to zero before reading. The parcel is recycled once the object has been built.
     */
    private static CmdParam command(String name, Bundle extras) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(name);
        parcel.writeBundle(extras);
        parcel.setDataPosition(0);
        CmdParam param = CmdParam.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return param;
    }

    @Test
    public void appMainServicePostsTheCallersEventInTheMainProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent().setClassName(app, "com.heytap.cloud.remote.AppMainService");
        assertNotNull(app.getPackageManager().resolveService(bind, 0));
        Service service = Robolectric.buildService(com.heytap.cloud.remote.AppMainService.class, bind).create().get();
        IAppMainRemoteService api = IAppMainRemoteService.Stub.asInterface(service.onBind(bind));
        // The finally block unregisters this object, so it does not stay subscribed if a call
        // throws.
        EventBus.getDefault().register(this);
        try {
            Bundle extras = new Bundle();
            extras.putParcelable("event", new Intent("com.heytap.cloud.test.EVENT"));
            api.call(command("postEventBus", extras));
            // An unknown command name also goes through call; the single posted event checked
            // afterwards shows it posted nothing.
            api.call(command("unknownCommand", extras));
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, posted.size());
        assertEquals("com.heytap.cloud.test.EVENT", posted.get(0).getAction());
    }
}
