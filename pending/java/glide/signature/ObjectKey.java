/*
 * Cache key that wraps one non-null object. Equality and hash code come from that object, and the
 * disk cache digest is fed the bytes of the object's toString in CHARSET.
 */
package glide.signature;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import cachekey.Key;

/**
 * A key based on some object.
 */
public final class ObjectKey implements Key {
    private final Object object;

    public ObjectKey(@NonNull Object object) {
        this.object = Preconditions.checkNotNull(object);
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ObjectKey) {
            ObjectKey objectKey = (ObjectKey) other;
            return object.equals(objectKey.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + object + '}';
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Two equal objects that print differently give equal keys but different disk digests, so
        // the wrapped type's toString has to stay stable for equal values.
        messageDigest.update(object.toString().getBytes(CHARSET));
    }
}
