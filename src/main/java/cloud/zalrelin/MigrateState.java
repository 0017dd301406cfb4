/*
 * Keeps done-bits for one named migration, loaded once when built and written back only after
 * addState changed them. BaseMigrate stores its read and write bits here per task key, and
 * MigrationRunner stores task-type bits under "migrate_state".
 */
package cloud.zalrelin;

import android.content.Context;

import utils.CloudLog;
import kv.store.CachedKvStore;

/**
 * Holds a bit set of finished steps, stored as an int under name in "cloud_zalrelin_p2q". It starts
 * at 0 when nothing is stored.
 */
public class MigrateState {
    private static final String TAG = "MigrateState";
    private static final String SP_NAME = "cloud_zalrelin_p2q";

    private int state;
    private boolean dirty;
    private Context context;
    private String name; 
    
    public MigrateState(Context context, String name) {
        this.context = context;
        this.name = name;
        CachedKvStore store = CachedKvStore.getInstance(context, SP_NAME);
        state = store.getInt(this.name, 0);
    }

    boolean addState(int type) {
        CloudLog.debug(TAG, name + " addState() state " + state);
        // All requested bits must already be set to refuse: with state 1, addState(3) sees 1 & 3 =
        // 1, not 3, and stores 3.
        if ((state & type) == type) {
            CloudLog.debug(TAG, name + " addState() has state " + state);
            return false;
        }

        state = state | type;
        // dirty is never cleared, so each later save() writes again.
        dirty = true;

        return true;
    }

    int getState() {
        return state;
    }

    boolean hasState(int type) {
        // Every bit in type must be set: state 5 passes hasState(4) but fails hasState(7).
        return (state & type) == type;
    }

    void save() {
        // With no change since loading, nothing is written.
        if (dirty) {
            CloudLog.debug(TAG, name + " saveState() mState = " + state);
            CachedKvStore store = CachedKvStore.getInstance(context, SP_NAME);
            store.putInt(this.name, state);
        }
    }

    @Override
    public String toString() {
        return TAG + ": " + name + ", state = " + state;
    }
}
