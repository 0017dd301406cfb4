package app.zip;

import track.CloudTrackManagerV3;

import analytics.events.AnalyticsEvents;

import com.heytap.cloud.backuprestore.util.ThirdAppConstants;
import com.heytap.cloud.commonbase.utils.FileUtil;
import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import backup.apkupload.StopCondition;

import app.permission.callback.PermissionTrackUtils;

import app.context.GlobalContext;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import backup.files.FuseUtils;
import backup.files.ThirdAppUtils;
import utils.CloudLog;

public class ThirdAppDataZipUtil {

    private static final String TAG = "ThirdAppDataZipUtil";
    // The unpack failure is reported only once per process
    private static boolean reportedFailure = false;

    public static boolean createFile(String pkgName, File file) {
        // Paths under the app data directory are created through FuseUtils with the uid looked up
        // for pkgName; other paths use plain file creation.
        if (file.getAbsolutePath().startsWith(ThirdAppConstants.androidDataPath)) {
            return FuseUtils.createOrExistsFile(file, ThirdAppInfoHelper.getPackageUid2(GlobalContext.getContext(), pkgName));
        }
        return FileUtil.createFileIfNotExists(file);
    }

    public static boolean unZip(String pkgName, String srcFile, String destPath,
            boolean stopOnError, List<Pattern> regexList, StopCondition stopCondition) {
        boolean unZipSuccess = false;
        try {
            // Any exception from extraction is logged and reported as false rather than
            // propagated.
            unZipSuccess = unzipFile(pkgName, new File(srcFile), new File(destPath), stopOnError, regexList, stopCondition);
        } catch (Exception e) {
            CloudLog.error(TAG, "unZip error: " + e.getMessage());
        }
        CloudLog.debug(TAG, "unZip unZipSuccess = " + unZipSuccess);
        return unZipSuccess;
    }

    private static void writeEntry(File outputDir, final ZipFile zipFile, final ZipEntry currentEntry,
                            String entryName, StopCondition stopCondition) throws IOException {
        File outputFile = new File(outputDir, entryName);
        try (InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(currentEntry));
            OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(outputFile))) {
            // One 1 MiB buffer is allocated per entry written.
            byte[] byteBuffer = new byte[1024 * 1024];
            int readLength;
            while ((readLength = inputStream.read(byteBuffer)) != -1) {
                // Stopping mid-entry ends the copy without an error, so the output file keeps only
                // the bytes written so far.
                if (stopCondition != null && stopCondition.isStopped()) {
                    break;
                }
                outputStream.write(byteBuffer, 0, readLength);
            }
        } catch (IOException e) {
            CloudLog.error(TAG, "unZip error: " + e.getMessage());
            // Rethrown so the exception reaches unZip, which logs it and returns false; the
            // remaining entries are not processed, even when stopOnError is false.
            throw e;
        }
    }

    private static boolean unzipChildFile(String pkgName, final File outputDir, final ZipFile zipFile,
            final ZipEntry currentEntry, String entryName, StopCondition stopCondition) throws IOException {
        File outputFile = new File(outputDir, entryName);
        if (currentEntry.isDirectory()) {
            if (outputFile.getAbsolutePath().startsWith(ThirdAppConstants.androidDataPath)) {
                return FuseUtils.createOrExistsDir(outputFile, ThirdAppInfoHelper.getPackageUid2(GlobalContext.getContext(), pkgName));
            }
            return FileUtil.createDirIfNotExists(outputFile);
        }
        boolean result = createFile(pkgName, outputFile);
        CloudLog.debug(TAG, "unzipChildFile child file path = " + outputFile.getAbsolutePath()
                               + " create file result = " + result
                               + ", lastModifyTime: " + currentEntry.getLastModifiedTime().toMillis());
        if (result) {
            writeEntry(outputDir, zipFile, currentEntry, entryName, stopCondition);
        }
        // getTime() is -1 when the entry has no timestamp, so only positive times are applied.
        long fileLastModifyTime = currentEntry.getTime();
        if (fileLastModifyTime > 0) {
            outputFile.setLastModified(fileLastModifyTime);
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. The appended separator keeps
     * "/x/dest2" from passing as inside "/x/dest"; the target equal to the base itself is
     * accepted.
     */
    private static boolean isInsideDir(File dir, String entryName) throws IOException {
        String base = dir.getCanonicalPath();
        String target = new File(dir, entryName).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private static boolean unzipFile(String pkgName, File srcfile, File destPath, boolean stopOnError,
                                     List<Pattern> regexList, StopCondition stopCondition) throws Exception {
        boolean unzipSuccess = true;
        if (srcfile == null || destPath == null) {
            return false;
        }
        if (!srcfile.exists()) {
            CloudLog.error(TAG, "srcFile: " + srcfile.getPath() + " not exist");
            return false;
        }
        if (!srcfile.isFile()) {
            CloudLog.error(TAG, "srcFile: " + srcfile.getPath() + " is not file");
            return false;
        }
        ZipFile zipFile = ZipFileUtils.INSTANCE.openZipFile(srcfile);
        if (zipFile == null) {
            CloudLog.error(TAG, "ZipFile object is null");
            return false;
        }
        Enumeration<? extends ZipEntry> zipENU = zipFile.entries();
        try {
            while (zipENU.hasMoreElements()) {
                // Checked before each entry; stopping returns false, and the finally block still
                // closes the archive.
                if (stopCondition != null && stopCondition.isStopped()) {
                    CloudLog.error(TAG, "stop recover when unzip");
                    return false;
                }
                ZipEntry current = zipENU.nextElement();
                String currentName = current.getName();
                if (ThirdAppUtils.matchesAnyPattern(currentName, regexList)) {
                    CloudLog.error(TAG, "unzipFile ignore potentially malicious files:" + currentName);
                    continue;
                }
                // Entries dropped by the patterns or by this check are skipped without marking the
                // unzip as failed.
                if (!isInsideDir(destPath, currentName)) {
                    CloudLog.error(TAG, "unzipFile ignore entry outside dest path:" + currentName);
                    continue;
                }

                if (!unzipChildFile(pkgName, destPath, zipFile, current, currentName, stopCondition)) {
                    CloudLog.error(TAG, "fail to unzip chile File: " + currentName);
                    // The analytics event is sent at most once per process, however many entries
                    // or archives fail.
                    if (!reportedFailure) {
                        String statusInfo = PermissionTrackUtils.getStoragePermissionCheckResult();
                        CloudTrackManagerV3.getInstance().upload2(AnalyticsEvents.unpackFailure(srcfile.getAbsolutePath(),
                            destPath.getAbsolutePath(), statusInfo));
                        reportedFailure = true;
                    }
                    unzipSuccess = false;
                }
                // Without stopOnError, a failed entry keeps the result false, but the following
                // entries are still extracted.
                if (!unzipSuccess && stopOnError) {
                    CloudLog.error(TAG, "unzipFile error entryName:" + currentName + ",break");
                    break;
                }
            }
            if (stopCondition != null && stopCondition.isStopped()) {
                CloudLog.error(TAG, "stop recover when unzip");
                return false;
            }
            return unzipSuccess;
        } finally {
            zipFile.close();
        }
    }
}
