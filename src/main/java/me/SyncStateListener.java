package me;

import androidx.annotation.NonNull;

/** Receives the shared-album sync's progress and state, as EventRegistry hands them out. */
public interface SyncStateListener {
    void onProgress(float progress, boolean hasDirect);

    void onFileState(@NonNull String file, boolean isUp, boolean hasDirect);

    void onSyncState(int state, boolean hasDirect);

    void onSpeed(double speed, boolean hasDirect);

    void onNetworkChanged(boolean hasNetwork, boolean hasDirect);

    void onStatusChanged(int status, boolean hasDirect);

    void onChanged(boolean changed, boolean hasDirect);
}
