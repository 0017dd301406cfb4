package app.market.download2;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import downloadapi.DownloadConfig;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerHelperTest {

    @Test
    public void withoutInitOrCheckerEveryCallIsRefused() {
        DownloadConfig config = DownloadConfig.newBuilder().setContext(RuntimeEnvironment.getApplication())
                .setClientId("100").setClientKey("key").build();
        for (int call = 1; call <= 2; call++) {
            try {
                DownloadManagerHelper.getZendaLioManager2(config);
                fail("call " + call + " returned a manager without init() or a foreground checker");
            } catch (RuntimeException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("must invoke"));
            }
        }
    }
}
