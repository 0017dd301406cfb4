/*
 * Writes an 8×6 all-red PNG into the cache directory, loads it as a Bitmap through the
 * CloudRequestManager returned by CloudGlide.with, and checks its size and one pixel; NATIVE
 * graphics mode gives Robolectric real bitmap encoding and decoding, so the pixel check reads
 * actual image data.
 */
package com.heytap.cloud.glide;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import com.bumptech.glide.request.FutureTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Glide set up through the app's generated module: CloudGlide's request managers load files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudGlideTest {

    @Test
    public void withHandsOutCloudRequestManagerThatLoadsALocalImage() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File file = new File(context.getCacheDir(), "red.png");
        Bitmap source = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every decoded pixel should equal Color.RED exactly.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        CloudRequestManager manager = CloudGlide.with(context);
        FutureTarget<Bitmap> target = manager.asBitmap().load(file).submit();
        // Glide waits for a result off the main thread only.
        Bitmap loaded = Executors.newSingleThreadExecutor()
                .submit(() -> target.get(10, TimeUnit.SECONDS)).get();

        assertEquals(8, loaded.getWidth());
        assertEquals(6, loaded.getHeight());
        // (3, 3) lies inside the 8×6 bitmap, whose every pixel was erased to red.
        assertEquals(Color.RED, loaded.getPixel(3, 3));
    }
}
