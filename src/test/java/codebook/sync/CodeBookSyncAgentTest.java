/*
 * Checks that the codebook sync agent keeps the same reply messenger instance after getPriority is
 * called. The private field is read by reflection before and after the call.
 */
package codebook.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.GlobalContext;

/** The codebook agent keeps its channel to the codebook sync service while it is asked plain questions. */
@RunWith(RobolectricTestRunner.class)
public class CodeBookSyncAgentTest {

    @Test
    public void readingThePriorityKeepsTheReplyChannel() throws Exception {
        GlobalContext.init(RuntimeEnvironment.getApplication());
        CodeBookSyncAgent agent = new CodeBookSyncAgent();
        // onPrepare is expected to set replyMessenger; the test asserts it is non-null.
        agent.onPrepare();
        Field replyMessenger = CodeBookSyncAgent.class.getDeclaredField("replyMessenger");
        replyMessenger.setAccessible(true);
        Object channel = replyMessenger.get(agent);
        assertNotNull(channel);

        // Priority is expected to be 0.
        assertEquals(0, agent.getPriority());

        // assertSame checks identity, so even an equal but newly built messenger would fail.
        assertSame(channel, replyMessenger.get(agent));
    }
}
