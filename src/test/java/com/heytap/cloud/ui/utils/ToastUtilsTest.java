package com.heytap.cloud.ui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    @Test
    public void toastAskedForOffTheMainThreadShowsOnIt() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Thread worker = new Thread(() -> ToastUtils.showToast(context, "saved"));
        worker.start();
        worker.join();
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void networkCheckPassesOnlineAndToastsOffline() {
        Context context = ApplicationProvider.getApplicationContext();
        assertTrue(ToastUtils.checkNetwork(context, android.R.string.ok));
        assertEquals(0, ShadowToast.shownToastCount());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ToastUtils.checkNetwork(null, android.R.string.ok));
        assertEquals(context.getString(android.R.string.ok), ShadowToast.getTextOfLatestToast());
    }
}
