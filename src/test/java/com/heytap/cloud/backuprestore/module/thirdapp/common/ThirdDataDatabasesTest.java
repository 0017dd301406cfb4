/*
 * Exercises the per-module Room databases used for third-party app data. ThirdDataRepository
 * stores metadata rows by module and packet, and ThirdDataScanFileCollector feeds scanned files
 * into ThirdDataScanFileDatabase in the background. SingleGroupTask writes group and file rows
 * through GroupInfoRepository and FileDetailRepository. Each test calls GlobalContext.init first
 * and uses its own module name, so rows from one test do not show up in another. Database work
 * runs on a separate executor and is awaited with a 30 s bound, and the scan tests poll because
 * the collector stores files later.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.backup.group.FileGrouper;
import app.backup.group.GroupFileListener;
import app.backup.group.GroupItem;
import app.backup.group.SingleGroupTask;
import app.backup.request2.FileGroupRequest;
import app.context.GlobalContext;
import backup.apkupload.RetryPolicy;
import backup.files.ThirdAppUtils;
import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.cloud.base.commonsdk.backup.data.db.bean.GroupInfoBean;
import com.cloud.base.commonsdk.backup.data.db.bean.ThirdAppBean;
import com.cloud.base.commonsdk.backup.data.db.entity.BackupRestoreThirdDataModuleInfo;
import com.cloud.base.commonsdk.backup.module.thirdapp.ThirdAppFile;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.FileResult2;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.IDataKit;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataScanFileCollector;
import com.heytap.cloud.backuprestore.module.thirdapp.common.monitor.ThirdDataScanFileDatabase;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.FileDetailRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.GroupInfoRepository;
import com.heytap.cloud.backuprestore.module.thirdapp.common.repository.thirddata.ThirdDataRepository;
import com.heytap.cloud.pure.file.FileWrapper;
import com.heytap.cloud.pure.file.FileWrapperCompat;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInHosts;

/**
 * The third-party data databases open by name through Room (their _Impl classes): the backup one
 * keeps a module's metadata rows by packet (and finds an app's rows waiting for upload) and its
 * groups' rows as their files are grouped, the scan one the files a backup scan finds.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdDataDatabasesTest {

    @Test
    public void metadataRowsAreKeptPerPacket() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
        // Room refuses the main thread; the backup runs these on its own threads.
        Executors.newSingleThreadExecutor().submit(() -> {
            // The repository is opened under "wx_test", the same name bean() sets as the
            // sub-module of every row.
            ThirdDataRepository repository = ThirdDataRepository.factory.getOrCreate("wx_test");
            repository.insertAll(Collections.singletonList(bean("packet-1", "/data/a.db")));
            repository.insertAll(Collections.singletonList(bean("packet-2", "/data/b.db")));

            // The second insert is under packet-2, so a count of 1 for packet-1 shows that rows
            // are filtered by packet and not only by module.
            assertEquals(1, repository.countByPkgId("wx_test", "packet-1"));
            assertEquals("/data/a.db", repository.getMetaDataListByPkgId("wx_test", "packet-1").get(0).getFilePath());
            // An app's data waiting for upload into its space, found by module, packet and app.
            ThirdAppBean apk = bean("packet-1", "/data/app.apk");
            apk.setPackageName("com.example.app");
            apk.setFileStatus(0);
            apk.setSpaceId("space-1");
            repository.insertAll(Collections.singletonList(apk));
            assertEquals("/data/app.apk", repository.queryMetaData("wx_test", "packet-1", "com.example.app").get(0).getFilePath());
            return null;
        }).get(30, TimeUnit.SECONDS);
    }

    @Test
    public void scannedFilesGoToTheScanDatabase() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
        // The module name is the same string later passed to
        // ThirdDataScanFileDatabase.getInstance, so writes and reads meet in one database.
        BackupRestoreThirdDataModuleInfo info = new BackupRestoreThirdDataModuleInfo();
        info.setModule("wx_scan");
        info.setModuleTaskId("task-1");
        info.setSubTransformType(0);

        // A scan hands over its files one by one; the first of a new task starts its databases afresh.
        ThirdAppFile first = scannedFile(context, "note.txt");
        ThirdDataScanFileCollector.collectFile(info, first);
        // The 500 ms pause gives the collector time to handle the first file, which starts the
        // task's databases afresh, before the second file is handed over.
        Thread.sleep(500);
        ThirdAppFile second = scannedFile(context, "photo.jpg");
        ThirdDataScanFileCollector.collectFile(info, second);

        for (ThirdAppFile scanned : new ThirdAppFile[]{first, second}) {
            // Each file is looked up by ThirdAppUtils.computeFileKey of its wrapper. The loop
            // treats a null result as not yet stored.
            String key = ThirdAppUtils.computeFileKey(scanned.getFileWrapperCompat());
            FileDetailBean found = null;
            // Makes up to 100 polls 100 ms apart, about 10 s. Each query runs on a fresh
            // single-thread executor because Room refuses the main thread.
            for (int i = 0; i < 100 && found == null; i++) {
                Thread.sleep(100);
                found = Executors.newSingleThreadExecutor().submit(() -> ThirdDataScanFileDatabase
                        .getInstance("wx_scan", true).fileDetailDao().getMaxIdFileByFileKey(key)).get(30, TimeUnit.SECONDS);
            }
            assertNotNull(found);
            // Matching the path confirms that the row found belongs to this file.
            assertEquals(scanned.getPath(), found.getFilePath());
        }
    }

    @Test
    public void aFileFoundAfterAPauseInTheScanIsStillStored() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
        BackupRestoreThirdDataModuleInfo info = new BackupRestoreThirdDataModuleInfo();
        info.setModule("wx_pause");
        info.setModuleTaskId("task-2");
        info.setSubTransformType(0);

        // Each file is handed over only after the one before it was found stored, and each is
        // followed by a 3.5 s gap.
        for (ThirdAppFile scanned : new ThirdAppFile[]{scannedFile(context, "first.txt"), scannedFile(context, "later.txt")}) {
            ThirdDataScanFileCollector.collectFile(info, scanned);
            String key = ThirdAppUtils.computeFileKey(scanned.getFileWrapperCompat());
            FileDetailBean found = null;
            // 300 polls of 100 ms allow about 30 s per file.
            for (int i = 0; i < 300 && found == null; i++) {
                Thread.sleep(100);
                found = Executors.newSingleThreadExecutor().submit(() -> ThirdDataScanFileDatabase
                        .getInstance("wx_pause", true).fileDetailDao().getMaxIdFileByFileKey(key)).get(30, TimeUnit.SECONDS);
            }
            // Passing the path as the message names which of the two files was not stored.
            assertNotNull(scanned.getPath(), found);
            // The walk then finds nothing for longer than the 1500 ms the writer waits for a file.
            Thread.sleep(3500);
        }
    }

    @Test
    public void groupingAChangedFileKeepsTheGroupsRawFileTime() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        GlobalContext.init(context);
        // Grouping logs by the backup config that the cloud server serves.
        StandInHosts.install(context);
        BackupRestoreThirdDataModuleInfo info = new BackupRestoreThirdDataModuleInfo();
        info.setModule("wx_group");
        // The raw file is real on disk, and "raw data" makes it 8 bytes long. The grouped file's
        // path is only set on the bean.
        File raw = new File(context.getFilesDir(), "group/raw.db");
        raw.getParentFile().mkdirs();
        Files.write(raw.toPath(), "raw data".getBytes());
        ThirdAppBean appBean = new ThirdAppBean();
        appBean.setGroupId("group-1");
        appBean.setFilePath(new File(context.getFilesDir(), "group/grouped.db").getPath());
        // The grouper finds the raw file grown to 8 bytes and estimates the grouped file at that size.
        FileGrouper grouper = new FileGrouper() {
            @Override
            public GroupCheckResult precheck(FileGroupRequest request, GroupFileListener listener) {
                return new GroupCheckResult(BackupRestoreCode.CREATOR.success());
            }

            @Override
            public FileGroupResult groupFiles(FileGroupRequest request) {
                request.fileDetailBeanList.get(0).setFileSize(8);
                return new FileGroupResult(new ArrayList<>(), new ArrayList<>(request.fileDetailBeanList),
                        BackupRestoreCode.CREATOR.success());
            }

            @Override
            public long estimateTotalSize(FileGroupRequest request) {
                return 8;
            }
        };
        Executors.newSingleThreadExecutor().submit(() -> {
            GroupInfoBean group = new GroupInfoBean();
            group.setGroupId("group-1");
            // The group row starts with raw-file time 1700000000000 and the file row with size 4.
            // groupFiles moves that size to 8, so the task sees a file that grew since it was
            // recorded.
            group.setRawFileLastModifyTime(1700000000000L);
            GroupInfoRepository.getInstance("wx_group").insertGroup(group);
            FileDetailBean file = new FileDetailBean();
            file.setGroupId("group-1");
            file.setFilePath(raw.getPath());
            file.setFileSize(4);
            FileDetailRepository.getInstance("wx_group").insertFiles(Collections.singletonList(file));

            // call() runs the task on this worker thread, so the group row read below already
            // reflects it.
            new SingleGroupTask(info, new GroupItem("com.example.app", appBean, false, new RetryPolicy(0, false, false)),
                    () -> false, grouper, new ExistingFiles(), null, false).call();

            // The raw file's time is what a restore gives the file back; the size estimate must not replace it.
            assertEquals(1700000000000L, GroupInfoRepository.getInstance("wx_group").getGroupInfo("group-1").get(0).getRawFileLastModifyTime());
            return null;
        }).get(30, TimeUnit.SECONDS);
    }

    /** A data source on which every recorded file is still there. */
    private static class ExistingFiles implements IDataKit {
        @Override
        public BackupRestoreCode checkEnvironment() {
            return BackupRestoreCode.CREATOR.success();
        }

        @Override
        public boolean isExist(String packageName, String path, boolean isApp) {
            return true;
        }

        /**
         * No file info is available: null is returned for every path.
         */
        @Override
        public FileResult2 getFileInfo(String packageName, String pathSrc, String extendInfo, boolean forceUse) {
            return null;
        }

        @Override
        public DataResult listFiles(String packageName, String path, String extendInfo, boolean includeLastModified) {
            return new DataResult();
        }

        @Override
        public DataType getDataType() {
            return DataType.BMS;
        }

        @Override
        public void stop() {
        }
    }

    /** A file as the file-system walk hands it over: with its size and time. */
    private static ThirdAppFile scannedFile(Context context, String name) throws Exception {
        // Each file's content is its own name, so "note.txt" is 8 bytes and "photo.jpg" is 9. Size
        // and last-modified time are read from disk after writing, so the wrapper matches the real
        // file.
        File file = new File(context.getFilesDir(), "scan/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes());
        return new ThirdAppFile(new FileWrapperCompat(FileWrapper.WRAPPER_TYPE_FILE, file.getPath(),
                file.length(), file.lastModified()), true);
    }

    /**
     * Builds a metadata row for module "wx" and sub-module "wx_test" under the given packet. The
     * sub-module is the name the tests pass to the repository and to its queries.
     */
    private static ThirdAppBean bean(String packetId, String path) {
        ThirdAppBean bean = new ThirdAppBean();
        bean.setModuleName("wx");
        bean.setSubModule("wx_test");
        bean.setFilePath(path);
        // A core data file (type 6) that the backup has uploaded (sync status 2).
        bean.setFileMediaType(6);
        bean.setSyncStatus(2);
        bean.setPackageId(packetId);
        return bean;
    }
}
