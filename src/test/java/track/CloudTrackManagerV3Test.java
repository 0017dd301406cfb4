/*
 * Drives the singleton CloudTrackManagerV3 from before its init through two network flushes.
 * Events uploaded before and after init are kept, and one is dropped while tracking is
 * unsupported. The kept events go to a test reporter once network requests are enabled, each with
 * the common params added. Reports can arrive on another thread, so the test adds to the shared
 * list under a lock and polls its size. A second flush checks that rows already reported are not
 * sent again.
 */
package track;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // the tracker alone, before and after its init: a plain Application, since the app's start inits it
public class CloudTrackManagerV3Test {

    /**
     * Every event sets its own k; the assertions expect this value to win over the k from the
     * extra params.
     */
    private static Map<String, String> event(String eventId) {
        Map<String, String> map = new HashMap<>();
        map.put("log_tag", "development");
        map.put("event_id", eventId);
        map.put("k", "own");
        return map;
    }

    /**
     * Polls up to 400 times at 50 ms, about 20 s, and returns without failing; the size assertion
     * after it reports any shortfall.
     */
    private static void waitFor(List<Map<String, Object>> reported, int size) throws InterruptedException {
        for (int i = 0; i < 400 && reported.size() < size; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void eventsAreStoredWithCommonParamsAndReportedOnceWhenNetIsEnabled() throws Exception {
        // A one-element array lets the anonymous callback read a flag that the test flips between
        // uploads.
        boolean[] supported = {true};
        TrackCallback2 config = new TrackCallback2() {
            @Override
            public Map<String, String> getExtraParams() {
                Map<String, String> extra = new HashMap<>();
                extra.put("ocloud_version", "7");
                extra.put("k", "extra");
                return extra;
            }

            @Override
            public boolean isTrackSupported() {
                return supported[0];
            }
        };
        List<Map<String, Object>> reported = new ArrayList<>();
        CloudTrackManagerV3 manager = CloudTrackManagerV3.getInstance();
        manager.upload2(event("before_init"));
        manager.init(ApplicationProvider.getApplicationContext(), "CN", false, config, true);
        manager.upload(event("after_init"));
        supported[0] = false;
        // Sent while isTrackSupported returns false, so it is expected never to reach the
        // reporter.
        manager.upload2(event("not_supported"));
        supported[0] = true;
        // The reporter is set only after all three uploads, so anything reported must come from
        // events kept for the flush below.
        manager.setReporter((logTag, eventId, params) -> {
            synchronized (reported) {
                reported.add(params);
            }
        });
        manager.enableNetRequest(true);
        waitFor(reported, 2);

        assertEquals(2, reported.size());
        assertEquals("before_init", reported.get(0).get("event_id"));
        assertEquals("after_init", reported.get(1).get("event_id"));
        assertEquals("7", reported.get(0).get("ocloud_version"));
        assertEquals("own", reported.get(0).get("k"));
        // region is expected to match the first init argument, CN.
        assertEquals("CN", reported.get(1).get("region"));

        // Reported rows are gone: the next flush sends only the new event.
        manager.track("development", "third", null);
        manager.enableNetRequest(true);
        waitFor(reported, 3);
        // The extra wait gives a wrongly repeated row time to arrive before the count is checked
        // to be exactly three.
        Thread.sleep(200);
        assertEquals(3, reported.size());
        assertEquals("third", reported.get(2).get("event_id"));
    }
}
