/*
 * Checks two parts of the app's Glide setup under Robolectric. First, an AppIconData model for the
 * running package decodes to a Drawable once CloudGlideDrawableModule has registered its
 * components on the Glide instance from CloudGlide. Second, LocalFileMd5Checker reports a local
 * file as present only while its content still matches a known md5 and size.
 */
package com.heytap.cloud.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.heytap.cloud.commonbase.utils.Md5Utils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.context.GlobalContext;

/** Images load through the app's Glide modules and loaders; local copies count only when their md5 matches. */
@RunWith(RobolectricTestRunner.class)
public class CloudGlideLoaderTest {

    @After
    public void tearDown() {
        // Glide keeps one process-wide instance, so tearing it down after each test keeps the
        // components registered in one test out of the next.
        Glide.tearDown();
    }

    @Test
    public void installedAppIconLoadsThroughTheAppsDrawableModule() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
        Glide glide = CloudGlide.getRequestManager(context);
        // Without this registration Glide has no model loader for AppIconData, and the request
        // below would finish with a failure instead of a Drawable.
        new CloudGlideDrawableModule().registerComponents(context, glide, glide.getRegistry());

        FutureTarget<Drawable> future = Glide.with(context).load(new AppIconData(context.getPackageName()))
                .diskCacheStrategy(DiskCacheStrategy.NONE).submit();
        // Glide delivers its result on the main looper, which Robolectric runs only when idled; at
        // most 200 passes of 10 ms give the load about two seconds.
        for (int i = 0; i < 200 && !future.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(future.isDone());
        assertNotNull(future.get());
    }

    @Test
    public void localCopyCountsOnlyWhileSizeAndMd5Match() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("first picture".getBytes());
        }
        String md5 = Md5Utils.md5OfFile(file);

        // Same path, the md5 just computed and the current length, so getExit is true and getMd5
        // echoes the md5.
        assertTrue(LocalFileMd5Checker.checkFileExist(file.getPath(), md5, file.length()).getExit());
        assertEquals(md5, LocalFileMd5Checker.checkFileExist(file.getPath(), md5, file.length()).getMd5());

        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("other picture".getBytes());
        }
        // Both strings are 13 bytes, so the size still matches and only the md5 differs; the
        // timestamp moves 5000 ms forward so the file also reads as modified.
        file.setLastModified(file.lastModified() + 5000);
        assertFalse(LocalFileMd5Checker.checkFileExist(file.getPath(), md5, file.length()).getExit());
    }
}
