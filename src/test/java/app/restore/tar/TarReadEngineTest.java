package app.restore.tar;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Restoring an app's data from its tar: each entry's bytes are taken from the stream, written or not. */
@RunWith(RobolectricTestRunner.class)
public class TarReadEngineTest {

    @Test
    public void anEntryThatCannotBeWrittenIsStillReadPastSoTheNextEntryFollows() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File dest = new File(context.getFilesDir(), "restore");
        // A folder from an earlier restore sits where the file goes.
        new File(dest, "f/a.txt").mkdirs();
        ByteArrayInputStream in = new ByteArrayInputStream("0123456789NEXT".getBytes(StandardCharsets.US_ASCII));

        TarReadEngine.extractEntry(in, 10, 0, "f", "a.txt", 0600, 1700000000L, dest.getPath());

        assertEquals("NEXT", new String(in.readAllBytes(), StandardCharsets.US_ASCII));
    }
}
