/*
 * Checks that formatNumber's default rounding gives "3" for 2.5, and that an explicit
 * RoundingMode.DOWN gives "2" for 2.9.
 */
package com.heytap.cloud.ui.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.RoundingMode;

/** Counts and amounts shown as whole numbers. */
@RunWith(RobolectricTestRunner.class)
public class NumberFormatUtilsTest {

    @Test
    public void aFractionalValueIsRoundedToAWholeNumber() {
        // 2.5 is a tie. Getting "3" shows the default mode rounds halves up and not to even, since
        // HALF_EVEN would give "2".
        assertEquals("3", NumberFormatUtils.formatNumber(2.5));
        assertEquals("2", NumberFormatUtils.formatNumber(2.9, RoundingMode.DOWN));
    }
}
