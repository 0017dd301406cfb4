package app.bitmap;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.e_2;

import cache.ArrayPool;

public final class PooledBitmapConfig {
    private final e_2 bitmapPool;
    private final DecodeFormat decodeFormat;
    private final ArrayPool pool;
    /**
     * Bound to the main looper when constructed, so anything posted through it runs on the UI
     * thread, whichever thread builds this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PooledBitmapConfig(ArrayPool arrayPool, e_2 bitmapPool, DecodeFormat decodeFormat) {
        this.pool = arrayPool;
        this.bitmapPool = bitmapPool;
        this.decodeFormat = decodeFormat;
    }
}
