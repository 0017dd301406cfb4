/*
 * Drives CloudGuideService through a Messenger wrapped around its onBind binder, as a bound client
 * would. The first test sends a status request and polls the persisted key-value store until the
 * guide switch state becomes -1. It then sends a query whose reply messenger runs on its own
 * HandlerThread, and reads the answer off a blocking queue. The second test finds the service's
 * newly started message thread by name and checks that destroy lets that thread end.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Messenger;

import com.heytap.cloud.usercenter.CloudGuideOperateContract$ContactQuery;
import com.heytap.cloud.usercenter.CloudGuideService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.context.GlobalContext;
import kv.store.CachedKvStore;

/**
 * The account centre's sign-in guide binds CloudGuideService and talks to it by messages: the guide's
 * status is kept for the app, and a contact query is answered to the messenger that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudGuideServiceTest {

    /**
     * Every request shares what 808 and a false guide-show flag; only the operate type and the
     * reply target vary. replyTo stays null when no answer is read.
     */
    private static Message request(String type, Messenger replyTo) {
        Message msg = Message.obtain();
        msg.what = 808;
        Bundle data = new Bundle();
        data.putString("EXTRA_OPERATE_TYPE", type);
        data.putBoolean("KEY_EXTRA_RESULT_CLOUD_GUIDE_SHOW", false);
        msg.setData(data);
        msg.replyTo = replyTo;
        return msg;
    }

    @Test
    public void theGuideStatusIsKeptAndAContactQueryIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        CloudGuideService service = Robolectric.buildService(CloudGuideService.class).create().get();
        Messenger guide = new Messenger(service.onBind(new Intent(app, CloudGuideService.class)));

        guide.send(request("OPERATE_TYPE_CLOUD_GUIDE_STATUS", null));
        CachedKvStore store = CachedKvStore.getInstance(app, "com.heytap.cloud_persist_pref");
        // Polls up to 200 times 25 ms, about 5 s. The default 9 differs from -1, so a missing key
        // keeps the loop waiting instead of passing early.
        for (int i = 0; i < 200 && store.getInt("ocloud_login_guide_switch_state", 9) != -1; i++) {
            Thread.sleep(25);
        }
        assertEquals(-1, store.getInt("ocloud_login_guide_switch_state", 9));

        LinkedBlockingQueue<Bundle> replies = new LinkedBlockingQueue<>();
        HandlerThread thread = new HandlerThread("account-centre");
        thread.start();
        // Replies arrive on the account-centre thread's looper, not on the test thread, so the
        // handler hands each Bundle to a thread-safe queue.
        Messenger accountCentre = new Messenger(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.getData());
            }
        });
        guide.send(request("OPERATE_TYPE_QUERY_DATA", accountCentre));
        // Waits up to 10 s; a null here means the service never replied to accountCentre.
        Bundle reply = replies.poll(10, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertEquals("OPERATE_TYPE_QUERY_DATA", reply.getString("EXTRA_OPERATE_TYPE"));
        // The Bundle needs a class loader that knows the parcelable type before getParcelable can
        // rebuild it.
        reply.setClassLoader(CloudGuideOperateContract$ContactQuery.class.getClassLoader());
        CloudGuideOperateContract$ContactQuery query = reply.getParcelable("EXTRA_RESULT_QUERY_CONTACT_DATA");
        assertTrue(query.withDetail);
    }

    @Test
    public void destroyingTheServiceEndsItsMessageThread() throws Exception {
        GlobalContext.init(RuntimeEnvironment.getApplication());
        // Threads alive before create are excluded, so an older thread with the same name is not
        // mistaken for this service's.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ServiceController<CloudGuideService> controller =
                Robolectric.buildService(CloudGuideService.class).create();
        Thread worker = null;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("CloudGuideService".equals(t.getName()) && !before.contains(t)) {
                worker = t;
            }
        }
        assertNotNull(worker);
        controller.destroy();
        // join returns after at most 5 s whether or not the thread ended, so isAlive decides the
        // result.
        worker.join(5000);
        assertFalse(worker.isAlive());
    }
}
