package com.cloud.framework.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.cloud.framework.agent.common.FrequencyIntercept;
import com.heytap.cloud.storage.datastore.DatastoreHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An agent's resume on a network change runs at most once a minute per module and reason: a second
 * call right after the first is intercepted, another module is not.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequencyInterceptTest {

    @Test
    public void aSecondResumeWithinAMinuteIsIntercepted() {
        Context context = ApplicationProvider.getApplicationContext();
        DatastoreHelper.INSTANCE.initDataStores(context);
        AtomicInteger runs = new AtomicInteger();

        assertFalse(FrequencyIntercept.INSTANCE.intercept("album", "network", 10, () -> { runs.incrementAndGet(); return kotlin.Unit.INSTANCE; }));
        assertTrue(FrequencyIntercept.INSTANCE.intercept("album", "network", 10, () -> { runs.incrementAndGet(); return kotlin.Unit.INSTANCE; }));
        assertFalse(FrequencyIntercept.INSTANCE.intercept("note", "network", 10, () -> { runs.incrementAndGet(); return kotlin.Unit.INSTANCE; }));
        assertEquals(2, runs.get());
    }
}
