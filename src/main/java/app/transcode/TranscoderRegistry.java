/*
 * Keeps a synchronized list of transcoders, each registered for a source and target class. Lookups
 * first check whether the source already is the target type, then take the first matching entry in
 * registration order.
 */
package app.transcode;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TranscoderRegistry {
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    @NonNull
    public synchronized <Z, R> ResourceTranscoder<Z, R> get(@NonNull Class<Z> dataClass,
                                                            @NonNull Class<R> transcodeClass) {
        // If the target is a supertype of the source, for example Bitmap to Object, the shared
        // no-op UnitTranscoder is returned and the registry is not searched.
        if (transcodeClass.isAssignableFrom(dataClass)) {
            return (ResourceTranscoder<Z, R>) UnitTranscoder.get();
        }

        // The first match in registration order wins, so an earlier broader entry hides later more
        // specific ones.
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(dataClass, transcodeClass)) {
                return (ResourceTranscoder<Z, R>) entry.transcoder;
            }
        }

        throw new IllegalArgumentException(
                "No transcoder registered to transcode from " + dataClass + " to " + transcodeClass);
    }

    @NonNull
    public synchronized <Z, R> List<Class<R>> getTranscodeClasses(
            @NonNull Class<Z> resourceClass, @NonNull Class<R> transcodeClass) {
        // This never throws: with no match the list is empty.
        List<Class<R>> result = new ArrayList<>();
        // If we're trying to transcode from a class to itself, no transcoders are necessary
        if (transcodeClass.isAssignableFrom(resourceClass)) {
            result.add(transcodeClass);
            return result;
        }

        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(resourceClass, transcodeClass)) {
                // The same class is added once for each matching entry, so several matches give
                // duplicates.
                result.add(transcodeClass);
            }
        }

        return result;
    }

    public synchronized <Z, R> void register(
            @NonNull Class<Z> decodedClass, @NonNull Class<R> transcodedClass, @NonNull ResourceTranscoder<Z, R> transcoder) {
        // Entries are only appended, never replaced, so registering the same pair twice keeps the
        // first one in effect for get.
        transcoders.add(new TranscoderEntry<>(decodedClass, transcodedClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        private final Class<Z> dataClass;
        private final Class<R> transcodedClass;

        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(
                @NonNull Class<Z> dataClass,
                @NonNull Class<R> transcodedClass,
                @NonNull ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.transcodedClass = transcodedClass;
            this.transcoder = transcoder;
        }

        /**
         * The entry matches when its source class is a supertype of the requested one and the
         * requested target is a supertype of its output. So a Drawable-to-byte[] entry serves a
         * BitmapDrawable-to-Object request.
         */
        public boolean matches(@NonNull Class<?> dataClass, @NonNull Class<?> transcodeClasses) {
            return this.dataClass.isAssignableFrom(dataClass)
                    && transcodeClasses.isAssignableFrom(this.transcodedClass);
        }
    }
}
