/*
 * Writes data through the URI that FileProviderUtils makes, then checks where the data lands and
 * that checkMD5 accepts only the data's own digest. The asserted file path shows how makeUri's
 * arguments map to a file: the first names a folder under sync_data, and the next two are joined
 * into the file name.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.heytap.cloud.sdk.utils.FileProviderUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import app.context.GlobalContext;

/** A synced app writes its data file through the uri the cloud shares with CloudFileProvider; the cloud checks its digest. */
@RunWith(RobolectricTestRunner.class)
public class CloudFileProviderTest {

    @Test
    public void sharedUriTakesTheAppsDataAndItsDigestIsChecked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalContext.init(app);
        Uri uri = FileProviderUtils.makeUri("contact", "backup", "add", true);
        // Writes through the content resolver, so the data passes through the provider at this
        // authority rather than straight to the file.
        assertEquals("com.heytap.cloud.FileProvider", uri.getAuthority());

        byte[] data = "[{\"name\":\"bob\"}]".getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(data);
        }
        File file = new File(app.getFilesDir(), "sync_data/contact/backup_add.json");
        assertEquals(new String(data, StandardCharsets.UTF_8), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // Formats the MD5 as 32 lowercase hex digits; %032x keeps the leading zeros that
        // BigInteger's value would drop.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        assertTrue(FileProviderUtils.checkMD5(app, uri, md5));
        // A well-formed but different digest must fail the check.
        assertFalse(FileProviderUtils.checkMD5(app, uri, "0123456789abcdef0123456789abcdef"));
    }
}
