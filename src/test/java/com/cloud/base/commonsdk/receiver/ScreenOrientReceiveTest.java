/*
 * Checks that ScreenOrientReceive, given a tag and a Kotlin callback, runs the callback exactly
 * once for a configuration-changed broadcast. onReceive is called directly. The main looper is
 * then idled so that a callback posted to the main thread has run before the count is checked.
 */
package com.cloud.base.commonsdk.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An orientation broadcast runs the receiver's callback on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class ScreenOrientReceiveTest {

    @Test
    public void orientationBroadcastRunsTheCallback() {
        AtomicInteger calls = new AtomicInteger();
        ScreenOrientReceive receiver = new ScreenOrientReceive("Screen", () -> {
            calls.incrementAndGet();
            // A Kotlin function type returning Unit must return Unit.INSTANCE when it is written
            // as a Java lambda.
            return Unit.INSTANCE;
        });
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.get());
    }
}
