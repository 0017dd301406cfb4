/*
 * Runs one migration as two resumable phases, read then write, recording each finished phase as a
 * bit in a MigrateState stored under the subclass's key. Subclasses supply the key, hooks and
 * phase bodies, and reach the shared SdkMigrateUtil through the file helpers.
 */
package cloud.zalrelin;

import android.content.Context;
import android.net.Uri;

import utils.CloudLog;

public abstract class BaseMigrate implements MigrateTask {
    private static final String TAG = "SdkMigrate";
    private static final int STATE_READ = 1;
    private static final int STATE_WRITE = 2;

    protected MigrateState state;
    protected SdkMigrateUtil utils;

    public BaseMigrate(SdkMigrateUtil utils) {
        this.utils = utils;
    }

    @Override
    public boolean run(Context context) {
        // The start hook runs before the saved state is loaded; the end hook runs in finally,
        // after saving.
        onMigrateStart();

        state = new MigrateState(context, this.getMigrateKey());
        CloudLog.debug(TAG, "migrate() " + state);

        try {
            // A read finished on an earlier run is skipped, so only the write is retried.
            if (!state.hasState(STATE_READ) && readData(context)) {
            	state.addState(STATE_READ);
            }

            // Write runs only once the read bit is set; a false return leaves the bit clear for
            // the next run.
            if (state.hasState(STATE_READ) && !state.hasState(STATE_WRITE) && writeData(context)) {
                state.addState(STATE_WRITE);
            }
        } catch (Exception e) {
            CloudLog.debug(TAG, "migrate() e: " + e);
        } finally {
            // Saving in finally keeps a read bit earned before an exception, so the next run
            // resumes at the write.
            state.save();
            onMigrateEnd();
        }

        // True only when both bits are set: state 1 (read only) gives false, state 3 gives true.
        return state.hasState(STATE_READ | STATE_WRITE);
    }

    protected abstract String getMigrateKey();
    protected abstract void onMigrateStart();
    protected abstract void onMigrateEnd();
    protected abstract boolean writeData(Context context);
    protected abstract boolean readData(Context context);
    
    protected boolean isFileExist(String fileName) {
        return utils.isFileExist(fileName);
    }

    protected Uri getFileUri(String fileName) {
        return utils.getFileUri(fileName);
    }

    protected boolean deleteFile(String fileName) {
        return utils.deleteFile(fileName);
    }
}
