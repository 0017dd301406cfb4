/*
 * Runs two home dialog task view models through due(), which restarts a task and waits until its
 * result LiveData holds a value. The notification test reuses one task. Between runs it rewrites
 * the request date and count in the persistent key-value store opened in setUp, moving the task
 * across its day and count limits. At the end it grants the permission.
 */
package com.heytap.cloud.homepage.homedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.heytap.cloud.homepage.homedialog.viewmodel.NotificationPermissionDialogTaskViewModel;
import com.heytap.cloud.homepage.homedialog.viewmodel.SyncorePermissionCheckTaskViewModel;
import com.heytap.cloud.ui.drarivo.IDialogTaskViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.GlobalContext;
import drarivo.DialogResult;
import kv.store.CachedKvStore;

/**
 * The home screen's permission dialog tasks: the notification request is due while the permission is missing,
 * at most once in 30 days and at most twice; the storage check only asks up to Android 13.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogTaskTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000. Because of the long literal, 31 *
     * DAY = 2,678,400,000 stays a long; as an int it would overflow past 2,147,483,647.
     */
    private static final long DAY = 24L * 3600 * 1000;
    private Application app;
    private CachedKvStore store;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        store = CachedKvStore.getInstance(app, "com.heytap.cloud_persist_pref");
    }

    /**
     * reset() comes first because the poll stops at the first non-null value. A result left by the
     * previous call on the same task would end it before the new load answers.
     */
    private static boolean due(IDialogTaskViewModel<Object> task) throws InterruptedException {
        task.reset();
        task.scheduleLoad();
        // Waits up to 400 × 50 ms, about 20 s, idling the main looper so results posted there get
        // delivered.
        for (int i = 0; i < 400 && task.getResult().getValue() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DialogResult<Object> result = task.getResult().getValue();
        assertNotNull("the task answers", result);
        // A successful result is read as the dialog being due.
        return result.isSuccess();
    }

    @Test
    public void notificationRequestIsDueWhileMissingAndAtMostTwiceAMonth() throws Exception {
        NotificationPermissionDialogTaskViewModel task = new NotificationPermissionDialogTaskViewModel();
        assertTrue("first start without the permission", due(task));

        // A date 29 days back with a count of 1 falls inside the 30-day window, so the task is not
        // due.
        store.putLong("key_notification_permission_request_date", System.currentTimeMillis() - 29 * DAY);
        store.putInt("key_notification_permission_request_count", 1);
        assertFalse("asked less than 30 days ago", due(task));

        // Moving the date to 31 days back leaves the window while the count stays at 1, so the
        // task is due again.
        store.putLong("key_notification_permission_request_date", System.currentTimeMillis() - 31 * DAY);
        assertTrue("asked once, a month ago", due(task));

        // With the count at 2, the cap is reached even though the date is still outside the
        // window.
        store.putInt("key_notification_permission_request_count", 2);
        assertFalse("asked twice already", due(task));

        // The count goes back to 0 so that only the granted permission can make the task not due.
        // The -1 default on the last read tells a missing key apart from a stored 0.
        store.putInt("key_notification_permission_request_count", 0);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertFalse("granted", due(task));
        assertEquals(0, store.getInt("key_notification_permission_request_count", -1));
    }

    @Test
    public void storageCheckNeverAsksAfterAndroid13() throws Exception {
        // No @Config sets an SDK level, so this relies on the level Robolectric runs at by
        // default.
        assertFalse(due(new SyncorePermissionCheckTaskViewModel()));
    }
}
