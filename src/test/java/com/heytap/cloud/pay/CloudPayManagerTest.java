/*
 * setUp signs in, initializes CloudPayManager, and then runs main looper work due within one
 * second. preOrder fetches a pre-order from a worker thread. pay builds a request from that
 * pre-order and runs payPreOrder in a fresh activity, expecting exactly one result after one idle.
 * The push tests feed PayMessageHandler and watch for a started activity.
 * SpaceHandlers.MODULE_USED is static, so tearDown clears it to keep one test's usage from
 * reaching another.
 */
package com.heytap.cloud.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.pay.activity.DialogActivity;
import com.heytap.cloud.pay.api.CloudPayManager;
import com.heytap.cloud.pay.net.bean.PayPreOrderResponse;
import com.heytap.cloud.push.bean.CloudMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import app.pay.PayMessageHandler;
import standin.SpaceHandlers;
import standin.StandInAccount;

/**
 * Buying space: the server takes the pre-order, CloudPayManager hands it to the payment SDK, whose billing
 * stand-in answers by broadcast; the order stays unpaid unless the test itself pays it. A pay/expire push
 * about full space shows the expiry prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPayManagerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "buyer");
        CloudPayManager.INSTANCE.init(app);
        // idleFor moves the main looper clock ahead 1 s, running delayed tasks due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        SpaceHandlers.MODULE_USED.clear();
    }

    /** The pre-order, asked for off the main thread as the buy screen does. */
    private PayPreOrderResponse preOrder() throws Exception {
        AtomicReference<PayPreOrderResponse> out = new AtomicReference<>();
        // The 20 s bound covers only the submitted call returning. The assert after it needs the
        // callback to have fired by then, and the response code is ignored.
        Executors.newSingleThreadExecutor().submit(() ->
                CloudPayManager.getPayPreOrder(50, 1, (response, code) -> out.set(response))).get(20, TimeUnit.SECONDS);
        assertNotNull(out.get());
        return out.get();
    }

    private CloudPayResult pay(PayPreOrderResponse pre) {
        // CN and CNY are the country code and the currency code.
        CloudPreOrderRequest request = CloudPayManager.INSTANCE.createPreOrderRequest(app, pre.getPrePayToken(), "CN", "CNY",
                pre.getChannelId(), pre.getAttach(), null, null, pre.getExpandInfo(), null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<CloudPayResult> results = new ArrayList<>();
        CloudPayManager.INSTANCE.payPreOrder(activity, request, pre.getOrder(), results::add, null);
        // A single idle must deliver the outcome, and exactly one result is allowed, so a repeated
        // callback fails.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void anUnpaidPurchaseStaysUnpaidAndOnlyAPaidOrderCounts() throws Exception {
        PayPreOrderResponse unpaid = preOrder();
        CloudPayResult result = pay(unpaid);
        assertFalse(result.isSuccess());
        // The result carries the pre-order's token, which ties it to that order.
        assertEquals(unpaid.getPrePayToken(), result.getPrePayToken());
        assertFalse(SpaceHandlers.isPaid(unpaid.getOrder()));

        PayPreOrderResponse paid = preOrder();
        // The second pre-order has its own order, so marking it paid cannot mark the first.
        assertFalse(paid.getOrder().equals(unpaid.getOrder()));
        SpaceHandlers.markPaid(paid.getOrder());
        assertTrue(pay(paid).isSuccess());
        // Paying the second order leaves the first unpaid.
        assertFalse(SpaceHandlers.isPaid(unpaid.getOrder()));
    }

    @Test
    public void anExpiryPushShowsThePromptOnlyWhenTheSpaceIsFull() throws Exception {
        CloudMessage expire = GsonUtil.fromJson("{\"module\":\"pay\",\"op\":\"expire\"}", CloudMessage.class);
        new PayMessageHandler().process(app, "push", expire);
        // About 20 tries of 20 ms each; nothing starts while MODULE_USED is empty.
        assertNull(waitForStart(20));

        // 6 × 1024 × 1,048,576 = 6,442,450,944 bytes. The 6L keeps the product a long, since as an
        // int it would overflow past 2,147,483,647.
        SpaceHandlers.MODULE_USED.put("album", 6L * 1024 * 1048576L);
        new PayMessageHandler().process(app, "push", expire);
        Intent started = waitForStart(200);
        assertNotNull(started);
        assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("SERVER_SPACE_IS_EXPIRE", started.getStringExtra("KEY_TYPE"));
        assertTrue(started.getBooleanExtra("SERVER_SPACE_IS_EXPIRE", false));
    }

    @Test
    public void theExpiryScreenWithNoMessageCloses() throws Exception {
        // This intent has KEY_TYPE but not the SERVER_SPACE_IS_EXPIRE boolean extra that the
        // push-started intent carries.
        Intent intent = new Intent(app, DialogActivity.class).putExtra("KEY_TYPE", "SERVER_SPACE_IS_EXPIRE");
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, intent).setup();
        // Waits up to 100 × 20 ms for the activity to finish itself.
        for (int i = 0; i < 100 && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(controller.get().isFinishing());
        // Driving the rest of the lifecycle also checks that onPause, onStop and onDestroy do not
        // throw on a finishing activity.
        controller.pause().stop().destroy();
    }

    /**
     * Each try idles the main looper and then reads the next started intent, so each intent is
     * returned only once. It returns null after the given number of tries, about 20 ms apart.
     */
    private Intent waitForStart(int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }
}
