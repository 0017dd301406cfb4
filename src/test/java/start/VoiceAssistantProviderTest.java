/*
 * Checks through Robolectric's content resolver that the voice assistant provider is registered
 * under its authority and that its query, insert and delete calls return no data.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice assistant asks the exported provider by its authority; the provider answers with nothing to read or change. */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantProviderTest {

    @Test
    public void assistantQueryFindsTheProviderAndGetsNoRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.heytap.cloud.CloudVoiceAssistantProvider/status");
        // acquireContentProviderClient gives null when no provider holds the authority, so a
        // non-null client shows the manifest entry is found before the three calls below reach
        // that provider.
        assertNotNull("the manifest names the provider", resolver.acquireContentProviderClient(uri));
        assertNull(resolver.query(uri, null, null, null, null));
        assertNull(resolver.insert(uri, null));
        assertEquals(0, resolver.delete(uri, null, null));
    }
}
