package account;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.StandInAccount;
import utils.CloudLog;

/** After sign-in, the app's first request reports the account token (AccountTokenInterceptor) and the server takes it. */
@RunWith(RobolectricTestRunner.class)
public class AccountTokenReportTest {

    @Test
    public void signInReportsTheAccountToken() throws Exception {
        CloudLog.setPrintLogEnabled(true); // the report's result is only logged
        StandInAccount.signIn(RuntimeEnvironment.getApplication(), "token@cloud.test");
        String result = null;
        for (int i = 0; i < 1200 && result == null; i++) {
            Thread.sleep(50);
            result = ShadowLog.getLogsForTag("Cloud.CloudAccountTokenProvider").stream()
                    .map(l -> l.msg).filter(m -> m.startsWith("reportAccountToken")).findFirst().orElse(null);
        }
        assertTrue("the report is taken: " + result, result != null && result.startsWith("reportAccountToken success=true"));
    }
}
