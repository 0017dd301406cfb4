/*
 * Stops the view's backup, then restarts codebook sync in scene 4 with switchOff set to the
 * inverse of the captured switch state; password carries the trigger model from syncTask.
 */
package app.ui2;

import app.callback2.SyncSwitchView;

class DelayedSyncTask implements Runnable {
    final SyncSwitchView switchView;
    final String password;
    final boolean switchOn;

    DelayedSyncTask(SyncSwitchView switchView, String password, boolean switchOn) {
        this.switchView = switchView;
        this.password = password;
        this.switchOn = switchOn;
    }

    @Override
    public void run() {
        switchView.stopBackup();
        CodebookSync.startSync(password, !switchOn, 4);
    }
}
