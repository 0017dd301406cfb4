/*
 * Switches Robolectric's configuration qualifiers from a 360×780 dp window to a 1280×800 dp one
 * and checks that isLargeScreen goes from false to true. Each setQualifiers call changes the
 * configuration for the rest of this test.
 */
package com.heytap.cloud.ui.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A phone's narrow window is not a large screen; a wide tablet window is. */
@RunWith(RobolectricTestRunner.class)
public class DimensionUtilsTest {

    @Test
    public void aPhoneIsNotALargeScreenButAWideTabletIs() {
        Application app = RuntimeEnvironment.getApplication();
        RuntimeEnvironment.setQualifiers("w360dp-h780dp");
        assertFalse("a phone", DimensionUtils.INSTANCE.isLargeScreen(app));
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp");
        assertTrue("a tablet in landscape", DimensionUtils.INSTANCE.isLargeScreen(app));
    }
}
