package app.resource;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import f1.i_2;

/**
 * A simple {@link Resource} implementation.
 *
 * @param <T> The type of the data returned by the resource.
 */
public class SimpleResource<T> implements Resource<T>{
    /**
     * Held for the resource's lifetime; recycle() does not release it.
     */
    protected final T value;

    public SimpleResource(@NonNull T value) {
        this.value = i_2.d(value);
    }

    @NonNull
    @Override
    public Class<T> getResourceClass() {
        // The runtime class of the held value, which may be a subclass of T.
        return (Class<T>) value.getClass();
    }

    @NonNull
    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        // A fixed size of 1, whatever the value holds.
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
