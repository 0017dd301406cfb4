/*
 * Singleton Key whose updateDiskCacheKey writes nothing to the digest, so it leaves a cache key
 * unchanged. The only instance comes from getInstance because the constructor is private.
 */
package glide.signature;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

import cachekey.Key;

/**
 * A key that doesn't do anything.
 */
public final class EmptySignature implements Key {
    private static final EmptySignature INSTANCE = new EmptySignature();

    private EmptySignature() {
    }

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
