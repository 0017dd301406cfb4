/*
 * fetch runs fetchRoots twice, over the rule's inner and then its external path entity, and both
 * passes add to the same FetchResult list. Each root is looked up through DataKit with the package
 * id, path, package name and inner flag. The stop check is polled before every root, so a stop
 * takes effect between lookups, not during one. The result holds the last code and every file
 * collected before a failure or stop.
 */
package fetch;

import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.bswitch.BackupRestoreThirdDataPatternRule;
import com.heytap.cloud.backuprestore.bswitch.ThirdPathPatternEntity;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.DataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.FileResult2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Fetches the root files of one third-party app's data rule through its data kit: the inner
 * (app-private) roots first, then the external ones. Without a rule the fetch fails; a root that
 * does not exist is skipped; any other failure ends the fetch with its code, and so does a stop.
 */
public class ThirdDataFetcher {
    private static final String TAG = "ThirdDataFetcher";
    private final BackupRestoreThirdDataModuleInfo moduleInfo;
    /**
     * Polled before each root lookup; true makes fetchRoots return the cancel code at once.
     */
    private final BooleanSupplier stopCheck;
    private final DataKit dataKit;

    public ThirdDataFetcher(BackupRestoreThirdDataModuleInfo moduleInfo, BooleanSupplier stopCheck, DataKit dataKit) {
        this.moduleInfo = moduleInfo;
        this.stopCheck = stopCheck;
        this.dataKit = dataKit;
    }

    public FetchResult fetch() {
        FetchResult result = new FetchResult();
        BackupRestoreThirdDataPatternRule rule = moduleInfo.getThirdDataRule();
        if (rule == null) {
            BackupRestoreLog.debug(TAG, moduleInfo.getPkgName() + ", no data rule");
            result.code = BackupRestoreCode.CREATOR.thirdDataFetchDataThirdPathPatternIsNull();
            return result;
        }
        // The inner pass decides whether the external roots are looked at: any code other than
        // success, cancel included, skips them.
        result.code = fetchRoots(rule.getInnerEntity(), true, result.files);
        if (result.code == BackupRestoreCode.CREATOR.success()) {
            result.code = fetchRoots(rule.getExtEntity(), false, result.files);
        }
        return result;
    }

    private BackupRestoreCode fetchRoots(ThirdPathPatternEntity entity, boolean isInner, List<ThirdAppFile> files) {
        // A missing entity or root list counts as success, so a rule with only inner or only
        // external paths still fetches the other side.
        if (entity == null || entity.getRootPaths() == null) {
            return BackupRestoreCode.CREATOR.success();
        }
        for (String rootPath : entity.getRootPaths()) {
            if (stopCheck.getAsBoolean()) {
                return BackupRestoreCode.CREATOR.returnByCancel();
            }
            FileResult2 fileResult = dataKit.getFileInfo(moduleInfo.getPackageId(), rootPath, moduleInfo.getPkgName(), isInner);
            if (fileResult.code == BackupRestoreCode.CREATOR.fileNotExist()) {
                BackupRestoreLog.debug(TAG, "root not exist: " + rootPath);
                continue;
            }
            if (fileResult.code != BackupRestoreCode.CREATOR.success()) {
                BackupRestoreLog.debug(TAG, "fetch root failed: " + rootPath + ", code: " + fileResult.code);
                return fileResult.code;
            }
            // A success without a file adds nothing, and the loop goes on with the next root.
            if (fileResult.file != null) {
                files.add(new ThirdAppFile(fileResult.file, isInner));
            }
        }
        return BackupRestoreCode.CREATOR.success();
    }

    public static class FetchResult {
        /**
         * Starts as success with an empty list, so a rule whose entities list no roots returns
         * success and no files.
         */
        public BackupRestoreCode code = BackupRestoreCode.CREATOR.success();
        public List<ThirdAppFile> files = new ArrayList<>();
    }
}
