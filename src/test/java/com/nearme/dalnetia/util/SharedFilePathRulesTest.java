package com.nearme.dalnetia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Path rules for files shared into the disk (DalneTiaService, the share screen): a shared uri is
 * read back as the file behind it, through the sharing app's file provider too; the app's own
 * private files and empty or unknown uris are refused and dropped from the upload list.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedFilePathRulesTest {

    private static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void sharedUrisResolveToTheirFilesAndPrivateOrEmptyOnesAreDropped() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File photo = write(new File(Environment.getExternalStorageDirectory(), "DCIM/a.jpg"), "jpeg");
        File empty = write(new File(Environment.getExternalStorageDirectory(), "Download/empty.txt"), "");
        File secret = write(new File(app.getFilesDir(), "secret.txt"), "token");

        assertEquals(photo.getCanonicalFile(), SystemShareUtil.getFileFromUri(app, Uri.fromFile(photo)).getCanonicalFile());
        Uri provided = FileProvider.getUriForFile(app, "com.heytap.cloud.syncdownload.fileProvider", photo);
        assertEquals("content", provided.getScheme());
        assertEquals(photo.getCanonicalFile(), SystemShareUtil.getFileFromUri(app, provided).getCanonicalFile());

        // The app's own data is never handed out, also not by a path that climbs into it.
        assertNull(SystemShareUtil.getFileFromUri(app, Uri.fromFile(secret)));
        assertNull(SystemShareUtil.getFileFromUri(app,
                Uri.parse("file://" + photo.getParent() + "/..".repeat(30) + secret.getAbsolutePath())));
        assertNull(SystemShareUtil.getFileFromUri(app, Uri.parse("https://example.invalid/a.jpg")));

        List<Uri> uris = new ArrayList<>(Arrays.asList(Uri.fromFile(photo), Uri.fromFile(empty), Uri.fromFile(secret), provided));
        List<File> files = SystemShareUtil.getUploadMsgFromUris(app, uris);
        assertEquals(2, files.size());
        assertEquals(Arrays.asList(Uri.fromFile(photo), provided), uris);
    }
}
