/*
 * Checks two rules of UnPeekLiveData. An observer added after a value was set receives only later
 * values and stops receiving once removed. With allowNullValues set to false, a null value is
 * never passed to observers.
 */
package com.heytap.cloud.commonbase.utils;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnPeekLiveDataTest {

    @Test
    public void lateObserverGetsOnlyNewValuesAndCanBeRemoved() {
        UnPeekLiveData<String> data = new UnPeekLiveData<>();
        // Set before any observer exists, so a replay would add "stale" to the list.
        data.setValue("stale");
        List<String> seen = new ArrayList<>();
        Observer<String> observer = seen::add;
        data.observeForever(observer);
        data.setValue("fresh");
        // Removal uses the same observer instance that was added, so "after removal" must not
        // reach the list.
        data.removeObserver(observer);
        data.setValue("after removal");
        assertEquals(List.of("fresh"), seen);
    }

    @Test
    public void nullValuesAreDroppedWhenNotAllowed() {
        UnPeekLiveData<String> data = new UnPeekLiveData<>();
        // The flag is a field written directly before any observer or value exists.
        data.allowNullValues = false;
        List<String> seen = new ArrayList<>();
        data.observeForever(seen::add);
        // This null must be dropped, leaving "value" as the only delivery.
        data.setValue(null);
        data.setValue("value");
        assertEquals(List.of("value"), seen);
    }
}
