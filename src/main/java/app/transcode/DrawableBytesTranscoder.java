package app.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.Options;

/**
 * Turns a Drawable resource into bytes by checking its runtime type and delegating to one of two
 * injected transcoders. A BitmapDrawable has its bitmap rewrapped as a new pool-backed
 * BitmapResource for the bitmap transcoder. A GifDrawable resource is passed on as is, after an
 * unchecked cast. Any other drawable yields null, so callers must handle a null result.
 */
public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    private final BitmapPool bitmapPool;
    private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(
            @NonNull BitmapPool bitmapPool,
            @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
            @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder
    ) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(
            @NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // A new BitmapResource tied to bitmapPool wraps the bitmap, so whatever the delegate
            // does with recycling goes through that wrapper, not toTranscode.
            return bitmapTranscoder.transcode(
                    BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool),
                    options
            );
        } else if (drawable instanceof GifDrawable) {
            return gifTranscoder.transcode(castToGif(toTranscode), options);
        } else {
            // We can't handle the resource we received.
            return null;
        }
    }

    /**
     * The cast goes through Resource<?> because Java forbids a direct cast between these generic
     * types. It is only correct because transcode checked instanceof GifDrawable first.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    private static Resource<GifDrawable> castToGif(@NonNull Resource<Drawable> toCast) {
        // We can only get here with GifDrawables.
        return (Resource<GifDrawable>) (Resource<?>) toCast;
    }
}
