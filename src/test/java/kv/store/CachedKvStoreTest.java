package kv.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.prefs.PrefsStore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CachedKvStoreTest {

    @Test
    public void valuesAreKeptInTheNamedFileAcrossInstances() {
        Context context = ApplicationProvider.getApplicationContext();
        CachedKvStore store = CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info");
        assertSame(store, CachedKvStore.getInstance(context, "com.heytap.cloud_sync_info"));
        store.putLong("last_sync", 42L);
        store.putString("public_key", "abc");

        KvStore again = new PrefsStore(context, "com.heytap.cloud_sync_info");
        assertEquals(42L, again.getLong("last_sync", -1L));
        assertEquals("abc", again.getString("public_key", null));
        assertEquals(-1L, CachedKvStore.getInstance(context, "other_file").getLong("last_sync", -1L));

        store.remove("last_sync");
        assertFalse(again.contains("last_sync"));
        assertTrue(again.clearAll());
        assertEquals("none", store.getString("public_key", "none"));
    }

    @Test
    public void listenerHearsOnlyItsKeyUntilRemoved() {
        Context context = ApplicationProvider.getApplicationContext();
        CachedKvStore store = CachedKvStore.getInstance(context, "listened");
        List<String> heard = new ArrayList<>();
        KvStore.Migrator listener = (ctx, file, key) -> heard.add(file + "/" + key);
        store.migrateAll("watched", listener);
        store.putBoolean("watched", true);
        store.putBoolean("other", true);
        store.migrateValue("watched", listener);
        store.putBoolean("watched", false);
        assertEquals(List.of("listened/watched"), heard);
    }
}
