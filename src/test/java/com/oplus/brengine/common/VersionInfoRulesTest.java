/*
 * Pins two VersionInfo rules: how parse handles a bad numeric field, and how
 * isCurrVersionHigherThanPaired compares versions.
 */
package com.oplus.brengine.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The version rules by which a backup from another phone may be restored (DowngradeSupportCheck). */
@RunWith(RobolectricTestRunner.class)
public class VersionInfoRulesTest {

    @Test
    public void parseKeepsTheFieldsBeforeABadNumber() {
        // The fourth field x is not a number; model, Android and OS version are kept, while
        // feature level and protocol version come out as 1 and "1", taken from neither x nor the
        // trailing 9.
        VersionInfo info = VersionInfo.Companion.parse("PHONE1,a12,V13,x,9");
        assertEquals("PHONE1", info.getModel());
        assertEquals("a12", info.getAndroidVersion());
        assertEquals("V13", info.getOsVersionStr());
        assertEquals(1, info.getFeatureLevel());
        assertEquals("1", info.getProtocolVersion());
    }

    @Test
    public void aSourceOnANewerAndroidIsADowngrade() {
        // Only the Android field differs, a12 against a13, so the a13 info ranks higher, and any
        // info ranks higher than a null pair.
        VersionInfo older = VersionInfo.Companion.parse("A,a12,V13");
        VersionInfo newer = VersionInfo.Companion.parse("B,a13,V13");
        assertTrue(newer.isCurrVersionHigherThanPaired(older));
        assertFalse(older.isCurrVersionHigherThanPaired(newer));
        assertTrue(older.isCurrVersionHigherThanPaired(null));
    }
}
