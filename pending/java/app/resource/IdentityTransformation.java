/*
 * A single shared, stateless g_2 implementation whose a method returns the given Resource
 * unchanged, ignoring the context and sizes, and which adds nothing to the disk cache key digest.
 * getInstance casts the one instance to any element type, which works because no state depends on
 * T.
 */
package app.resource;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

import l0.g_2;

public final class IdentityTransformation<T> implements g_2<T> {
    private static final g_2<?> instance = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) instance;
    }

    private IdentityTransformation() {
    }

    @NonNull
    @Override
    public Resource<T> a(@NonNull Context context, @NonNull Resource<T> resource, int outWidth,
                                       int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }
}
