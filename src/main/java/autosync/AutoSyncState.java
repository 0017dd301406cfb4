package autosync;

/**
 * Whether the gallery's auto sync was found on when the sync layer started (SyncInitManager sets
 * it before starting the alarm service); kept for the life of the process.
 */
public final class AutoSyncState {
    private static volatile boolean autoSyncOn;

    private AutoSyncState() {
    }

    public static void set(boolean on) {
        autoSyncOn = on;
    }
}
