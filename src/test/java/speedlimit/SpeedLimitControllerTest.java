/*
 * Tests two behaviours of the IO client against the CloudServer routes that a signed-in account
 * sets up: a 433 answer is sent again, and the server's speed rule sets and lifts a cap. The speed
 * test turns the screen off and arms BackupHandlers with a rule. It sends one IO request, then
 * feeds an upload sample through the controller's weak listener and reads the bound that the
 * OkHttp speed dispatcher holds. tearDown calls limitSpeed(-1, 0) after each test, so a rule set
 * by one test is replaced before the next one runs.
 */
package speedlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.PowerManager;

import androidx.test.core.app.ApplicationProvider;

import app.config2.TangramConfigManager;
import app.netrequest.ClientFactory;
import app.netrequest.OkHttpProxy;
import app.netrequest.RequestExecutor;
import app.transfer.http.CloudIoHttpProxy;
import cloud.io.UploadApi;
import com.heytap.okhttp.extension.HeyOkHttp;
import com.heytap.okhttp.extension.speed.SpeedDispatcher;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.POST;
import standin.BackupHandlers;
import standin.CloudServer;
import standin.StandInAccount;

/**
 * An IO server that answers 239 with a speed-limit rule caps the IO client at the rule's share of the
 * fastest speed measured while no one uses the phone; its answer without a rule lifts the cap. A 433
 * answer is sent again with a fresh signature.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedLimitControllerTest {

    /**
     * A Retrofit interface for the one route that the 433 test registers itself; the call goes
     * through the app's headers client, so that client's handling of a 433 answer is what the test
     * observes.
     */
    interface Probe {
        @POST("/probe/answer433once")
        Call<ResponseBody> answer433once();
    }

    @After
    public void tearDown() {
        BackupHandlers.limitSpeed(-1, 0);
    }

    /**
     * Sends one initUpload request through the IO proxy, with module and rule headers; the test
     * reads the controller's server config only after this request returns.
     */
    private static void ioRequest() throws Exception {
        Map<String, String> headers = new HashMap<>();
        headers.put("module", "backup");
        headers.put("OCLOUD-PART-RULEID", "rule-backup");
        // Runs off the test thread, which Robolectric treats as the main thread; get rethrows any
        // failure of the call and gives up after 30 seconds rather than hanging.
        Executors.newSingleThreadExecutor().submit(() ->
                CloudIoHttpProxy.INSTANCE.send(RequestExecutor.createIoService(UploadApi.class).initUpload(headers)))
                .get(30, TimeUnit.SECONDS);
    }

    @Test
    public void a433AnswerIsSentAgainWithAFreshSignature() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        CloudServer server = StandInAccount.signIn(app, "bob@cloud.test");
        AtomicInteger calls = new AtomicInteger();
        // The first call gets a 433 JSON answer and every later one gets 200, so a final code of
        // 200 with exactly two calls shows one resend and no more.
        server.route("/probe/answer433once", r -> calls.incrementAndGet() == 1
                ? CloudServer.Response.json(433, "{\"code\":433}") : CloudServer.Response.json("{\"code\":200}"));
        Probe probe = new Retrofit.Builder().baseUrl(server.baseUrl() + "/")
                .client(ClientFactory.createHeadersClient(app, TangramConfigManager.createProductListener()))
                .build().create(Probe.class);
        int code = Executors.newSingleThreadExecutor().submit(() -> probe.answer433once().execute().code())
                .get(30, TimeUnit.SECONDS);
        assertEquals(200, code);
        assertEquals(2, calls.get());
    }

    @Test
    public void aServersRuleCapsTheIoClientUntilLifted() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        StandInAccount.signIn(app, "alice@cloud.test");
        // Screen off: no one is using the phone, so only the server's rule can limit.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);
        // Arms the handlers so the next IO answer carries a rule with limit share 0.1, as the
        // limitPercent assertion below checks.
        BackupHandlers.limitSpeed(0.1, 5);
        ioRequest();

        SpeedLimitConfig server = SpeedLimitController.INSTANCE.getConfig("server");
        assertTrue(server.isLimit());
        assertEquals(0.1, server.limitPercent(), 0.0);
        SpeedDispatcher dispatcher = HeyOkHttp.getSpeedDispatcher(OkHttpProxy.getInstance().getIoOkHttpClient());
        // The dispatcher's sample of 1000 KB/s up reaches the controller, which caps at 0.1 of that peak.
        new SpeedLimitController.WeakSpeedListener(new WeakReference<>(SpeedLimitController.INSTANCE)).upSpeedCallback(1000, 0);
        assertTrue(SpeedLimitController.INSTANCE.checkAndLimitSpeed());
        // Worked number: the 1000 KB/s sample times 0.1 gives 100 KB/s, and 100 * 1024 = 102400 is
        // the up bound.
        assertEquals(100 * 1024L, dispatcher.getSpeedManager().getUpBound());

        // An answer made with limitSpeed(0, 0) carries no rule; after the next request the same
        // config object reports no limit and the dispatcher's up bound falls back to 0.
        BackupHandlers.limitSpeed(0, 0);
        ioRequest();
        assertFalse(server.isLimit());
        assertEquals(0L, dispatcher.getSpeedManager().getUpBound());
    }
}
