// Stand-in for the notes app on the other end of note sync: its sync agent service (com.coloros.note's
// com.heytap.cloud.sync.note.SyncNoteServive, action com.heytap.cloud.REMOTE_SYNC_MODULE_NOTE) that the cloud app
// binds and calls through ISyncRemoteAgent. It follows the auto-sync switch that it is told, keeps the sync type of
// each sync it is asked to run, and answers a sync with the app's exception flags: a local exception while its auto
// sync is off. The account's sign-in and sign-out reach it but change nothing it holds.
package standin;

import android.os.Bundle;

import com.heytap.cloud.ISyncRemoteAgent;

import java.util.ArrayList;
import java.util.List;

public final class NotesAgent extends ISyncRemoteAgent.Stub {
    private boolean autoSync;
    private final List<Integer> syncs = new ArrayList<>();

    /** Whether the cloud app last told the notes app to sync on its own. */
    public synchronized boolean autoSync() {
        return autoSync;
    }

    /** The sync type of each sync run so far, in order. */
    public synchronized List<Integer> syncs() {
        return new ArrayList<>(syncs);
    }

    @Override
    public synchronized Bundle onPerformSync(Bundle request) {
        syncs.add(request.getInt("SYNC_TYPE"));
        Bundle out = new Bundle();
        out.putInt("local_exception", autoSync ? 0 : 1);
        return out;
    }

    @Override
    public synchronized void onAutoSyncEnabled(boolean enabled) {
        autoSync = enabled;
    }

    @Override
    public void onAccountLogin() {
    }

    @Override
    public void onAccountLogout(boolean deleteData) {
    }
}
