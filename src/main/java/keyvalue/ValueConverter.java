package keyvalue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Turns a stored value into the text kept on disk and back. */
public interface ValueConverter<T> {
    @Nullable
    String encode(@NonNull T obj);

    @Nullable
    T decode(@NonNull String source);
}
