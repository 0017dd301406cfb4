package remote;

import android.content.Context;

import com.coloros.backup.sdk.AbstractBackupAgent;

/**
 * An agent whose calls go to another process. It counts the stages the remote has passed
 * (1 init, 2 start, 3 progress, 4 end): finished once the end stage has come back.
 */
public abstract class RemoteBackupAgent extends AbstractBackupAgent {
    private volatile int composed;

    public RemoteBackupAgent(Context context) {
        super(context);
    }

    protected void increaseComposed(int stage) {
        if (stage > composed) {
            composed = stage;
        }
    }

    public boolean isFinished() {
        return composed >= 4;
    }
}
