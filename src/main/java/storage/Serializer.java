package storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Turns a stored record into text and back. */
public interface Serializer<T> {
    @Nullable
    String serialize(@NonNull T obj);

    @Nullable
    T deserialize(@NonNull String json);
}
