package app.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;

/**
 * A transcoder that does nothing and returns the input resource it is given.
 *
 * @param <Z> The type of input and output resource.
 */
public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * One shared instance serves every type because the transcoder holds no state.
     */
    private static final UnitTranscoder<?> INSTANCE = new UnitTranscoder<>();

    /**
     * Returns a ResourceTranscoder that returns the resource it is given without any modification.
     *
     * @param <Z> The type of the resource that will be transcoded.
     */
    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get() {
        // The unchecked cast is sound because transcode returns its input unchanged, whatever Z
        // is.
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull Options options) {
        // Returns the same resource, so ownership stays with the caller.
        return toTranscode;
    }
}
