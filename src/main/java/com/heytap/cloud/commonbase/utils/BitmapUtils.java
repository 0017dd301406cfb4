/*
 * Writes a Bitmap to a file as PNG and renders a Drawable into a new Bitmap. saveBitmap first asks
 * FileUtil to create the file, then hands it to savePng, which opens the stream and passes it to
 * compressToStream. On that path, a compress failure or an IOException deletes the partial file
 * and yields false. drawableToBitmap works on its own and allocates a bitmap sized to the
 * drawable's intrinsic dimensions.
 */
package com.heytap.cloud.commonbase.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import utils.CloudLog;

public class BitmapUtils {
    private static String TAG = "BitmapUtils";

    /**
     * save Bitmap to File.
     *
     * @param bitmap Bitmap object.
     * @param file   File object.
     * @return True if save success, false if fail.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        // The result of creating the file is not checked here. The exists/isFile test below
        // decides whether writing is attempted, so an existing regular file is overwritten.
        FileUtil.createNewFile(file);

        if (file.exists() && file.isFile()) {
            return savePng(bitmap, file);
        }

        CloudLog.error(TAG, "saveBitmap, cannot create file:: " + file.getAbsolutePath());
        return false;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable tr) {
            Log.w(TAG, "close fail", tr);
        }
    }

    /**
     * drawable to bitmap.
     *
     * @param drawable Drawable arg.
     * @return bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            CloudLog.error(TAG, "drawableToBitmap drawable is null.");
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            CloudLog.error(TAG, "drawableToBitmap drawable width or height is less than zero.");
            return null;
        }
        // Any opacity other than PixelFormat.OPAQUE gets ARGB_8888, which keeps alpha. Fully
        // opaque drawables use 2-byte RGB_565, so a 100x100 opaque icon takes 20,000 bytes instead
        // of 40,000.
        bitmap =
            Bitmap.createBitmap(
                width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into whatever bounds it last had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    private static boolean savePng(Bitmap bitmap, File pngFile) {
        boolean flag;
        try (FileOutputStream fos = new FileOutputStream(pngFile)) {
            flag = compressToStream(bitmap, Bitmap.CompressFormat.PNG, fos);
        } catch (IOException e) {
            CloudLog.errorWithThrowable(TAG, "saveBitmap, fail to save image: " + pngFile.getAbsolutePath(), e);
            flag = false;
        }
        // A false compress result and an IOException both lead here and remove the file, so no
        // truncated PNG remains. A failed delete is only logged.
        if (!flag) {
            if (!pngFile.delete()) {
                CloudLog.error(TAG, "saveBitmap, delete failed.");
            }
        }
        return flag;
    }

    private static boolean compressToStream(Bitmap bitmap, Bitmap.CompressFormat format, OutputStream outputStream) {
        CloudLog.verbose(TAG, "saveBitmapToOutputStream.");
        try {
            // Quality 100 is passed, and PNG is lossless so it does not use it. compress returns
            // false when encoding fails.
            return bitmap.compress(format, 100, outputStream);
        } finally {
            // closeQuietly logs any close error instead of throwing, so such an error cannot
            // replace the compress result.
            closeQuietly(outputStream);
        }
    }
}
