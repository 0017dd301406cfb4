/*
 * Chooses a strategy for each bean from two built once in the constructor: raw-file beans go to
 * RawFileExtractionStrategy and every other bean to ZipExtractionStrategy. The chosen strategy's
 * result is returned unchanged, and the reported name is this class's own tag.
 */
package backup.thirdapp.extraction2;

import app.backup2.BackupAppInfo;

import com.heytap.cloud.backuprestore.log.BackupRestoreLog;

/**
 * 同时支持ZIP/RAW两种策略
 *
 **/
public class ZipAndRawExtractionStrategy implements ExtractionStrategy {

    private static final String TAG = "ZipAndRawExtractionStrategy";
    private final RawFileExtractionStrategy mRawFileStrategy;
    private final ZipExtractionStrategy mZipStrategy;

    public ZipAndRawExtractionStrategy() {
        this.mRawFileStrategy = new RawFileExtractionStrategy();
        this.mZipStrategy = new ZipExtractionStrategy();
    }

    @Override
    public boolean extract(BackupAppInfo application) {
        if (application.getAppBean().isRawFile()) {
            BackupRestoreLog.i(TAG, "delegate to RawFileExtractionStrategy");
            return this.mRawFileStrategy.extract(application);
        } else {
            return this.mZipStrategy.extract(application);
        }
    }

    @Override
    public String getName2() {
        return TAG;
    }
}
