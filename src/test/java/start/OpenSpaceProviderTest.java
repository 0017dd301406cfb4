/*
 * Calls getMySpace on the open content provider through the content resolver and reads the answer
 * bundle. It calls once before signing in, and again after StandInAccount.signIn with one module's
 * usage set in SpaceHandlers.MODULE_USED.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.SpaceHandlers;
import standin.StandInAccount;

/** Another app asks the open provider for the user's space, the way it calls it. */
@RunWith(RobolectricTestRunner.class)
public class OpenSpaceProviderTest {
    private static final Uri URI = Uri.parse("content://com.heytap.cloud.CloudOpenProvider");

    /**
     * Each call runs on its own single-thread executor and waits at most 20 seconds for the
     * bundle.
     */
    private static Bundle getMySpace(Application app) throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> app.getContentResolver().call(URI, "getMySpace", null, null)).get(20, TimeUnit.SECONDS);
    }

    @Test
    public void getMySpaceRefusesBeforeTheAgreementThenAnswersTheServersSpace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Before sign-in, the answer carries error code -99.
        assertEquals(-99, getMySpace(app).getInt("errorCode"));

        StandInAccount.signIn(app, "open-space-user");
        SpaceHandlers.MODULE_USED.clear();
        // This is 5100 MB written in bytes, and the provider reports album as 5100, so sizes come
        // back in MB. Free space is 5 × 1024 − 5100 = 20 MB, which is at or under 50 MB, so
        // notEnough is true.
        SpaceHandlers.MODULE_USED.put("album", 5100L * 1048576L);
        Bundle result = getMySpace(app);
        assertEquals(200, result.getInt("errorCode"));
        JsonObject space = JsonParser.parseString(result.getString("data")).getAsJsonObject();
        assertEquals(5100, space.get("album").getAsLong());
        assertEquals(5 * 1024 - 5100, space.get("freeSpace").getAsLong());
        assertTrue("50 MB or less free is not enough", space.get("notEnough").getAsBoolean());
    }
}
