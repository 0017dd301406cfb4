package sync.scheduler;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cloud.framework.schedule.impl.syncManager.policy.SyncPolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Queue;

import app.context.GlobalContext;
import cloud.dalvetec.request.CloudSyncRequest;

/**
 * A request that is already executing comes in again for a module that AgentManager has no agent for: the
 * scheduler treats the module as not running and escapes the duplicate instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestSchedulerTest {

    @Test
    @SuppressWarnings("unchecked")
    public void duplicateRequestForModuleWithoutAgentIsEscaped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        RequestScheduler scheduler = new RequestScheduler(app, SyncPolicy.Companion.get2(app));
        // AgentManager makes no agent for this module name
        CloudSyncRequest request = new CloudSyncRequest.Builder("sms").build();
        Field pending = RequestScheduler.class.getDeclaredField("pendingRequests");
        pending.setAccessible(true);
        ((Queue<CloudSyncRequest>) pending.get(scheduler)).add(request);

        assertTrue(scheduler.enqueueRequest(request));
    }
}
