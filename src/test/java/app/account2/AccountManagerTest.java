/*
 * Checks AccountManager while no agent is set: refreshToken returns null, and a logout that is
 * interrupted while waiting also returns null.
 */
package app.account2;

import static org.junit.Assert.assertNull;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Before any account agent is set, calls give their documented null instead of crashing. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

    @Test
    public void refreshTokenBeforeAnAgentGivesNull() {
        assertNull(AccountManager.getInstance().refreshToken());
    }

    @Test
    public void logoutInterruptedWhileWaitingForAnAgentGivesNull() throws Exception {
        FutureTask<Object> logout = new FutureTask<>(() -> AccountManager.getInstance().logout(false));
        Thread thread = new Thread(logout);
        thread.start();
        // Interrupting straight after start sets the flag for logout's wait. An exception would
        // make get throw, so a null result means logout itself returned null.
        thread.interrupt();
        assertNull(logout.get());
    }
}
