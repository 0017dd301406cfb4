package callbacks;

/**
 * What the backup data record screen does in each state it meets; the screen picks the
 * boot-guide or the regular variant (BackupViewFactory.createDataRecordPresenter).
 */
public interface DataRecordPresenter {
    void onRestoreRunning();

    void showEmptyGuide();

    void onBackupRunning();

    void showLoadError();
}
