/*
 * Checks that ServerSpeedLimitConfig reports no limit and a factor of 1.0 until a percent and a
 * future end timestamp are set, then the set fraction, and 1.0 again once the end timestamp has
 * passed.
 */
package speedlimit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server speed limit holds its share until its deadline, then the full speed comes back. */
@RunWith(RobolectricTestRunner.class)
public class ServerSpeedLimitConfigTest {

    @Test
    public void limitLastsUntilItsDeadline() {
        ServerSpeedLimitConfig config = new ServerSpeedLimitConfig("server");
        assertFalse(config.isLimit());
        assertEquals(1.0, config.limitPercent(), 0.0);

        config.setMLimitPercent(0.3);
        // A deadline 60 s ahead keeps the 0.3 limit. Moving it 1 ms into the past ends the limit
        // even though the percent stays 0.3.
        config.setMLimitToTs(System.currentTimeMillis() + 60_000L);
        assertTrue(config.isLimit());
        assertEquals(0.3, config.limitPercent(), 0.0);

        config.setMLimitToTs(System.currentTimeMillis() - 1L);
        assertFalse(config.isLimit());
        assertEquals(1.0, config.limitPercent(), 0.0);
    }
}
