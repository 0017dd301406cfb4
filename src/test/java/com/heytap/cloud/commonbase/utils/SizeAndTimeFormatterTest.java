package com.heytap.cloud.commonbase.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import p2.TimeFormatter;
import q3.SizeFormatter;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS")
public class SizeAndTimeFormatterTest {

    @Test
    public void sizesUse1024BasedUnitsWithAtMostTwoDecimals() {
        assertEquals("0 B", ByteSizeFormatter.format(0));
        assertEquals("1023 B", ByteSizeFormatter.format(1023));
        assertEquals("1 KB", ByteSizeFormatter.format(1024));
        assertEquals("1.5 MB", ByteSizeFormatter.format(1536L * 1024));
        assertEquals("1.33 GB", ByteSizeFormatter.format(1024L * 1024 * 1362));
        assertEquals("2 GB", ByteSizeFormatter.format(2048, 1024L * 1024));
        assertEquals("1.3 GB", SizeFormatter.format(1024L * 1024 * 1362, 1, RuntimeEnvironment.getApplication()));
    }

    @Test
    public void timesAndDurationsAreWrittenOut() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MAY, 1, 13, 5, 0);
        assertEquals("2024/05/01 13:05", TimeFormatter.format(calendar.getTimeInMillis()));
        assertEquals("2024/05/01", TimeFormatter.formatDate(calendar.getTimeInMillis()));
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1 hour, 5 minutes", TimeFormatter.formatDuration(context, 3900));
        assertEquals("2 minutes, 1 second", TimeFormatter.formatDuration(context, 120.6));
        assertEquals("0 seconds", TimeFormatter.formatDuration(context, 0.2));
    }
}
