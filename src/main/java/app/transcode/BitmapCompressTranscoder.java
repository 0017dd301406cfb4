/*
 * Turns a Bitmap resource into encoded bytes by compressing it with a fixed format and quality,
 * JPEG at 100 by default. It recycles the input resource right after compressing, so callers must
 * not use that resource again.
 */
package app.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import data.ByteArrayResource;
import java.io.ByteArrayOutputStream;
import com.bumptech.glide.load.Options;

public class BitmapCompressTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

    private final Bitmap.CompressFormat compressFormat;
    private final int quality;

    public BitmapCompressTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapCompressTranscoder(@NonNull Bitmap.CompressFormat format, int quality) {
        this.compressFormat = format;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(compressFormat, quality, os);
        toTranscode.recycle();

        return new ByteArrayResource(os.toByteArray());
    }
}
