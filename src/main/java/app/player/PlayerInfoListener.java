/*
 * Receives named player values as strings, floats or ints; each method defaults to a no-op, so
 * implementers override only what they need.
 */
package app.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface PlayerInfoListener {
    default void onStringInfo(@NonNull String name, @Nullable String data) {}
    default void onFloatInfo(@NonNull String name, float data) {}
    default void onIntInfo(@NonNull String name, int data) {}
}
