/*
 * Checks RemoteKVImpl, which reaches the app's key-value store through the provider, and the
 * cached proxy wrapped around it. The first test writes and reads through the remote side, then
 * reads CachedKvStore directly under the same name to show the values land in that store. The
 * second test shows that a remove also clears the proxy's cached value.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cloud.ixsavo.RemoteKVImpl;
import com.heytap.cloud.storage.kv.impl.remote.cache.RemoteKvCacheProxy;
import kv.store.CachedKvStore;

/** Another process of the app keeps its values in the app's store through CloudAppKVProvider's calls. */
@RunWith(RobolectricTestRunner.class)
public class AppKvProviderTest {

    @Test
    public void remoteStoreWritesAndReadsTheAppsStoreThroughTheProvider() {
        Application app = RuntimeEnvironment.getApplication();
        RemoteKVImpl remote = new RemoteKVImpl(app, "kv_open_test");
        // A fresh store name starts empty, so reads fall back to the default they are given.
        assertFalse(remote.contains("count"));
        assertEquals(7, remote.getInt("count", 7));

        assertTrue(remote.putInt("count", 3));
        remote.putString("name", "bob");

        assertEquals(3, remote.getInt("count", 7));
        assertEquals("bob", remote.getString("name", null));
        assertEquals("the provider kept it in the app's own store", 3,
                CachedKvStore.getInstance(app, "kv_open_test").getInt("count", 0));
        assertTrue(remote.remove("count"));
        assertFalse(remote.contains("count"));
    }

    @Test
    public void cachedRemoteStoreForgetsARemovedValue() {
        Application app = RuntimeEnvironment.getApplication();
        // The proxy is given the same store name as the RemoteKVImpl it wraps.
        RemoteKvCacheProxy store = new RemoteKvCacheProxy(app, "kv_cache_test", new RemoteKVImpl(app, "kv_cache_test"));
        assertTrue(store.putInt("count", 3));
        assertEquals(3, store.getInt("count", 7));
        assertTrue(store.remove("count"));
        // After the remove, the default 7 comes back rather than the cached 3.
        assertEquals(7, store.getInt("count", 7));
    }
}
