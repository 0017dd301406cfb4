/*
 * Delivers push data messages through CloudPushService the way the push SDK would start it, and
 * records which processor each message reaches. Each processor is a recorder that appends
 * "name:module/op" to one shared queue. The test therefore reads deliveries in arrival order, and
 * its polls must follow the same order as its deliveries. Everything is registered before the
 * first delivery, and the test covers an album listener, an op processor, the default processor
 * and a module processor.
 */
package push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.heytap.cloud.push.PushConstants;
import com.heytap.cloud.push.bean.CloudMessage;
import com.heytap.cloud.push.manager.CloudPushManager;
import com.heytap.cloud.push.manager.MessageProcessor;
import com.heytap.cloud.push.service.CloudPushService;
import com.heytap.mcssdk.AppPushService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.LazyKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInAccount;

/**
 * Push messages: a data message the push service starts CloudPushService with reaches the processor
 * registered for it (module first, then op, then the default one), once the user is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPushServiceTest {
    private final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();

    private kotlin.Lazy<MessageProcessor> recorder(String name) {
        // The manager's register methods take a kotlin.Lazy, so the recorder is built on first
        // use; a null message is recorded as "name:null".
        return LazyKt.lazy(() -> (context, content, message) -> got.add(name + ":"
                + (message == null ? null : message.getModule() + "/" + message.getOp())));
    }

    private void deliver(String content) {
        Intent intent = new Intent().putExtra(AppPushService.EXTRA_TYPE, AppPushService.TYPE_SPT_DATA)
                .putExtra(AppPushService.EXTRA_MESSAGE_ID, "m1").putExtra(AppPushService.EXTRA_CONTENT, content);
        // create followed by startCommand takes the service through onStartCommand with this
        // intent.
        Robolectric.buildService(CloudPushService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void dataMessageIsRoutedToItsProcessor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInAccount.signIn(app, "push-user");
        CloudPushManager manager = CloudPushManager.Companion.getInstance();
        manager.registerOpProcessor(PushConstants.Op.SYNC, recorder("sync"));
        manager.setDefaultProcessor(recorder("default"));

        // the album module's processor (registered by the app's start) wins over the op's
        AtlasPushManager.INSTANCE.addListener(message -> got.add("atlas:" + message.type));
        // pushData is itself a JSON string inside the content object, so its quotes are escaped
        // twice; the listener receives the parsed type "0012".
        deliver("{\"module\":\"atlas\",\"op\":\"sync\",\"content\":{\"pushData\":\"{\\\"type\\\":\\\"0012\\\"}\"}}");
        String first = null;
        // Between 50 ms polls the loop idles the main looper, for up to 200 rounds, so work posted
        // there can run before the listener is expected to fire.
        for (int i = 0; i < 200 && first == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            first = got.poll(50, TimeUnit.MILLISECONDS);
        }
        assertEquals("atlas:0012", first);
        deliver("{\"module\":\"full_backup\",\"op\":\"sync\"}");
        assertEquals("sync:full_backup/sync", got.poll(10, TimeUnit.SECONDS));
        // No processor is registered for op "other", so this message is expected to fall through
        // to the default processor.
        deliver("{\"module\":\"full_backup\",\"op\":\"other\"}");
        assertEquals("default:full_backup/other", got.poll(10, TimeUnit.SECONDS));
        manager.registerModuleProcessor(PushConstants.Module.LOG_CATCH, recorder("log"));
        // This content has neither module nor op, and the expected "log:null" shows that the log
        // module processor is called with a null message.
        deliver("{\"action\":\"enable_log_upload_now\"}");
        assertEquals("log:null", got.poll(10, TimeUnit.SECONDS));
        // A further second with no delivery shows that no message reached more than one processor.
        assertNull(got.poll(1, TimeUnit.SECONDS));
    }
}
