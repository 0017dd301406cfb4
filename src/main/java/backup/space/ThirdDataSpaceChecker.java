/*
 * Decides whether internal storage can hold an app's package plus the sizes a SpaceStrategy
 * reports, keeping a fixed reserve free. It reads free internal and external space, sums the
 * package size and the strategy's data, sdcard and extra sizes, and compares that sum plus the
 * reserve with internal space only. External free space and the parts are passed into the
 * ProgressInfo result with the verdict.
 */
package backup.space;

import app.backup.thirdapp.ApkSizeUtils;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.commonbase.utils.LocalSpaceUtils;
import com.heytap.cloud.commonbase.utils.UnitConversionUtils;

public class ThirdDataSpaceChecker {
    private static final String TAG = "ThirdDataSpaceChecker";
    /**
     * Fixed reserve, 2147483648 (2^31), added to the needed total before comparing with free
     * internal space.
     */
    private static final long BUFFER_SIZE = 2147483648L;

    public static ProgressInfo check(String packageName, SpaceStrategy spaceStrategy) {
        long availableSize = LocalSpaceUtils.getInternalAvailableSize();
        long sdcardVolatileSize = LocalSpaceUtils.getExternalAvailableSize();
        BackupRestoreLog.debug(TAG, "packageName = " + packageName + ", internalAvailableSize = " + availableSize +
                ", sdcardVolatileSize = " + sdcardVolatileSize + ", bufferSize = " + BUFFER_SIZE);

        long apkSize = ApkSizeUtils.getPackageTotalSize(packageName);
        BackupRestoreLog.debug(TAG, packageName + ", apk size : " + UnitConversionUtils.formatSize(apkSize));

        long dataSize;
        // A null strategy counts data, sdcard and extra as 0, so only the package size is needed.
        if (spaceStrategy != null) {
            dataSize = spaceStrategy.getDataSize();
        } else {
            dataSize = 0;
            BackupRestoreLog.debug(TAG, packageName + ", strategy is null");
        }
        BackupRestoreLog.debug(TAG, packageName + ", app data data size : " + UnitConversionUtils.formatSize(dataSize));
        long sdcardSize;
        if (spaceStrategy != null) {
            sdcardSize = spaceStrategy.getSdcardSize();
        } else {
            sdcardSize = 0;
            BackupRestoreLog.debug(TAG, packageName + ", strategy is null");
        }
        BackupRestoreLog.debug(TAG, packageName + ", app sdcard size : " + UnitConversionUtils.formatSize(sdcardSize));
        long extraSize;
        if (spaceStrategy != null) {
            extraSize = spaceStrategy.getExtraSize();
        } else {
            extraSize = 0;
            BackupRestoreLog.debug(TAG, packageName + ", strategy is null");
        }
        BackupRestoreLog.debug(TAG, packageName + ", app extra size : " + UnitConversionUtils.formatSize(extraSize));

        // Extra size counts toward the total but is not passed on to ProgressInfo.
        long needTotalSize = apkSize + dataSize + sdcardSize + extraSize;
        BackupRestoreLog.debug(TAG, packageName + ", needTotalSize = " + needTotalSize + ", availableSize = " + availableSize + ", bufferSize = " + BUFFER_SIZE);
        
        // Equal passes: need 1,073,741,824 plus reserve 2,147,483,648 is 3,221,225,472, which does
        // not exceed available 3,221,225,472, so the result is true.
        if (needTotalSize + BUFFER_SIZE > availableSize) {
            return new ProgressInfo(false, needTotalSize, apkSize, dataSize, sdcardSize, availableSize, sdcardVolatileSize);
        }
        return new ProgressInfo(true, needTotalSize, apkSize, dataSize, sdcardSize, availableSize, sdcardVolatileSize);
    }
}
