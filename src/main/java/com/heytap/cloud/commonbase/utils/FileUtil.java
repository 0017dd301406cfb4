/*
 * Static helpers for file and directory handling on Android: existence and MD5 checks, string and
 * gzip reads and writes, zipping, deletion, unique naming and sub-directory listing. Copying runs
 * through one chain: copyFileWithSanitizedName checks the paths, copyFileWithFallback tries
 * copyFile and then copyViaTempFile, and both end in copyStreamToFile, which checks the copied
 * length against the source. moveFile puts that chain behind a plain rename. Outcomes come back as
 * CopyResult objects, and directory creation goes through ensureDirectory or createDirIfNotExists.
 * The only shared state is the fixed temp directory path, and only the two create-if-missing
 * helpers are synchronized.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.context.GlobalContext;
import utils.CloudLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {
    private static final String LOG_TAG = "FileUtil";
    /**
     * Staging directory on external storage, used only by copyViaTempFile. It is computed once
     * when the class is loaded.
     */
    public static final String tempDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.heytap.cloud/files/restore/common_temp_dir";

    public static boolean fileExists(String filePath) {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /**
     * Compares with String.equals, so the match is exact and case-sensitive against whatever
     * Md5Utils.md5OfFile returns. An empty hash, a missing file or a failed hash all give false.
     */
    public static boolean isFileMd5Match(String filePath, String fileMd5) {
        CloudLog.debug(LOG_TAG, "isFileExist filePath: " + filePath + " fileMd5: " + fileMd5);
        if (TextUtils.isEmpty(fileMd5) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return false;
        }
        String calMd5 = Md5Utils.md5OfFile(file);
        CloudLog.debug(LOG_TAG, "isFileExist calMd5: " + calMd5);
        if (TextUtils.isEmpty(calMd5)) {
            return false;
        }
        boolean isEqual = fileMd5.equals(calMd5);
        CloudLog.debug(LOG_TAG, "isFileExist exist: " + isEqual);
        return isEqual;
    }

    public static boolean isDirectoryPath(String filePath) {
        File file = new File(filePath);
        return file.exists() && file.isDirectory();
    }

    /**
     * Returns null for a null file, a missing file, a directory or a read failure, so callers
     * cannot tell an error from a null result. Bytes are decoded as UTF-8 by inputStreamToString.
     */
    public static String readFileToString(File file) {
        String content = null;
        if (file != null && file.exists() && !file.isDirectory()) {
            try (FileInputStream inputStream = new FileInputStream(file)) {
                content = inputStreamToString(inputStream);
            } catch (Exception e) {
                CloudLog.error(LOG_TAG, "loadStringFromFile inputStream2String e = " + e);
            }
        } else {
            CloudLog.warn(LOG_TAG, "loadStringFromFile inputStream2String file.exists() = " + (file != null ? file.exists() : "null"));
        }
        return content;
    }

    /**
     * Strips the characters / : * ? " < > | and keeps everything else, so "a:b?.txt" becomes
     * "ab.txt" and a name made only of such characters becomes empty.
     */
    public static String sanitizeFileName(String filename) {
        if (filename == null) {
            return null;
        }
        return filename.replaceAll("[\\/:*?\"<>|]", "");
    }

    /**
     * A regular file sitting at the parent path is deleted by ensureDirectory and replaced with a
     * directory. File.renameTo returns false rather than throwing when it fails, for example
     * across mount points.
     */
    public static boolean renameFile(File mFile, File newName) throws IOException {
        if (mFile.isDirectory()) {
            throw new IOException("Source '" + mFile + "' exists but is a directory");
        } else {
            File parentFile = newName.getParentFile();
            if (parentFile != null && !ensureDirectory(parentFile)) {
                throw new IOException("Destination is '" + parentFile + "'" + " directory cannot be created!");
            }
        }

        return mFile.renameTo(newName);
    }


    /**
     * Tries a rename first, and falls back to a copy and delete when the rename returns false or
     * throws. The fallback writes under newName's parent with a sanitized name, so the final name
     * can differ from newName. For example, "x:y.txt" ends up as "xy.txt".
     */
    public static boolean moveFile(File mFile, File newName) {
        boolean ifSuccess = false;
        try {
            if (renameFile(mFile, newName)) {
                ifSuccess = true;
            }
        } catch (IOException e) {
            CloudLog.error(LOG_TAG, "rename file error: reason" + e.getMessage());
        }

        try {
            if (!ifSuccess) {
                // The source is deleted only after the copy reports success, so a failed copy
                // leaves the original in place.
                if (copyFileWithSanitizedName(mFile, newName).isSuccess) {
                    mFile.delete();
                    ifSuccess = true;
                }
            }
        } catch (Exception e) {
            CloudLog.error(LOG_TAG, "copy file error: reason" + e.getMessage());
        }

        return ifSuccess;
    }

    /**
     * Opening a FileOutputStream truncates any existing file. A null string throws inside the try,
     * is caught as a Throwable, and gives false.
     */
    public static boolean saveStringToFile(String inputStr, String curFileName) {
        try (InputStream inputStream = new ByteArrayInputStream(inputStr.getBytes("UTF-8"));
            FileOutputStream fileOutputStream = new FileOutputStream(curFileName)) {
            byte[] buffer = new byte[32768];
            while (true) {
                int byteRead = inputStream.read(buffer);
                if (byteRead <= 0) {
                    return true;
                }
                fileOutputStream.write(buffer, 0, byteRead);
            }
        } catch (Throwable th) {
            CloudLog.error(LOG_TAG, "saveString2File throwable:" + th);
            return false;
        }
    }

    public static void setFileLastModified(File file, long lastModified) {
        // Zero or negative timestamps are ignored. The boolean from setLastModified is discarded,
        // so a refusal is silent.
        if (lastModified > 0) {
            try {
                file.setLastModified(lastModified);
            } catch (Exception e) {
                CloudLog.error(LOG_TAG, "setLastModified error " + e.getMessage());
            }
        }
    }

    public static boolean createDirectory(String curDirName) {
        boolean ret = false;
        // Names that contain ";", "&&" or "||" are rejected outright and give false. Otherwise the
        // method returns true whenever the path exists afterwards, including when it already
        // existed before the call.
        if (!TextUtils.isEmpty(curDirName) && curDirName.indexOf(";") == -1 && curDirName.indexOf("&&") == -1 && curDirName.indexOf("||") == -1) {
            File dir = new File(curDirName);
            if (!dir.exists()) {
                dir.mkdirs();
                if (!dir.exists()) {
                    CloudLog.error(LOG_TAG, "can not create folder:" + dir);
                }
            }
            ret = dir.exists();
        }
        return ret;
    }

    /**
     * Any failure, including a missing file that makes the FileInputStream constructor throw,
     * comes out as a bare IOException with no message or cause.
     */
    public static String readGzipFileToString(String compressedFile) throws java.io.IOException {
        String str = "";
        try (ByteArrayOutputStream out = new ByteArrayOutputStream();
             FileInputStream fileInputStream = new FileInputStream(compressedFile);
             GZIPInputStream gzipInputStream = new GZIPInputStream(fileInputStream)) {
            if (!new File(compressedFile).exists()) {
                return str;
            }
            byte[] inBuffer = new byte[256];
            while (true) {
                int bytesRead = gzipInputStream.read(inBuffer);
                if (bytesRead >= 0) {
                    out.write(inBuffer, 0, bytesRead);
                } else {
                    str = out.toString("utf-8");
                    return str;
                }
            }
        } catch (Exception e) {
            throw new java.io.IOException();
        }
    }

    /**
     * Entries are flat and named by File.getName, so two files with the same name from different
     * folders make ZipOutputStream throw a duplicate-entry ZipException. Missing files are
     * skipped, and the list must hold regular files.
     */
    public static void zipFiles(File zipFile, List<File> files) throws java.io.IOException {
        try (FileOutputStream fos = new FileOutputStream(zipFile);
             ZipOutputStream zipOut = new ZipOutputStream(fos)) {
            for (File file : files) {
                if (file.exists()) {
                    addFileToZip(zipOut, file);
                }
            }
        }
    }

    private static void addFileToZip(ZipOutputStream zipOut, File file) throws java.io.IOException {
        try (FileInputStream fis = new FileInputStream(file)) {
            ZipEntry zipEntry = new ZipEntry(file.getName());
            // Carries the file's modification time and size into the archive entry, so extraction
            // can restore them.
            zipEntry.setLastModifiedTime(FileTime.from(file.lastModified(), TimeUnit.MILLISECONDS));
            zipEntry.setSize(file.length());
            zipOut.putNextEntry(zipEntry);
            byte[] bytes = new byte[1024];
            int length;
            while ((length = fis.read(bytes)) >= 0) {
                zipOut.write(bytes, 0, length);
            }
            zipOut.closeEntry();
        }
    }

    /**
     * Not recursive: File.delete fails on non-empty subdirectories, so those stay in place along
     * with their contents.
     */
    public static void deleteAllFilesInDir(String filePath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File fileItem : files) {
                if (fileItem.exists()) {
                    fileItem.delete();
                }
            }
        }
    }

    /**
     * Removes only the direct regular-file children and leaves every subdirectory alone.
     */
    public static void deleteRegularFilesInDir(String filePath) {
        File file = new File(filePath);
        File[] files = file.listFiles();
        if (files != null) {
            for (File fileItem : files) {
                if (fileItem.exists() && !fileItem.isDirectory()) {
                    fileItem.delete();
                }
            }
        }
    }

    public static void writeGzipStringToFile(String strToCompress, String strTargetFilePath) throws java.io.IOException {
        // A null or empty string writes nothing and does not create or truncate the target. Only
        // FileNotFoundException is rewrapped; other IOExceptions propagate unchanged.
        if (strToCompress != null && strToCompress.length() > 0) {
            try (FileOutputStream outputStream = new FileOutputStream(strTargetFilePath);
                 GZIPOutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
                gzipOutputStream.write(strToCompress.getBytes("utf-8"));
            } catch (FileNotFoundException e) {
                throw new java.io.IOException();
            }
        }
    }

    public static CopyResult copyFile(File srcFile, File curFile) {
        try (FileInputStream fis = new FileInputStream(srcFile)) {
            // The length is taken from srcFile before copying and becomes the expected size that
            // copyStreamToFile checks against.
            return copyStreamToFile(srcFile.getAbsolutePath(), fis, srcFile.length(), curFile);
        } catch (Exception e) {
            return new CopyResult(false, "copy failed:" + e.getMessage());
        }
    }

    @Keep
    public static class CopyResult {
        private final boolean isSuccess;
        private String msg;

        private int status;
        /**
         * transient, so serializers that honor the modifier skip the destination file.
         */
        private transient File dstFile;

        private void setMsg(String errMsg) {
            this.msg = errMsg;
        }

        private void setStatus(int status) {
            this.status = status;
        }

        public File getDstFile() {
            return this.dstFile;
        }

        public String getMsg() {
            return this.msg;
        }

        public int getStatus() {
            return this.status;
        }

        public boolean isSuccess() {
            return this.isSuccess;
        }

        public void setDstFile(File dstFile) {
            this.dstFile = dstFile;
        }

        private CopyResult(boolean isSuccess, String msg) {
            this.isSuccess = isSuccess;
            this.msg = msg;
        }

        private CopyResult(boolean isSuccess, String msg, int status) {
            this.isSuccess = isSuccess;
            this.msg = msg;
            this.status = status;
        }
    }

    /**
     * A direct copy success is marked status 0. Otherwise the first failure message is passed on
     * so the temp-file attempt can prefix it. In both cases dstFile is the requested path, not any
     * copy name chosen later.
     */
    private static CopyResult copyFileWithFallback(File srcFile, File dstFile) {
        CopyResult result = copyFile(srcFile, dstFile);
        if (result.isSuccess) {
            result.setStatus(0);
            result.setDstFile(dstFile);
            return result;
        }

        CopyResult copyFileResult = copyViaTempFile(srcFile, dstFile, result.msg);
        copyFileResult.setDstFile(dstFile);
        return copyFileResult;
    }

    public static CopyResult copyStreamToFile(String srcFilePath, FileInputStream fileInputStream, long srcFileLen, File curFile) {
        // Checked before the output stream is opened, because opening a directory for writing
        // would throw with a less clear message.
        if (curFile.exists() && curFile.isDirectory()) {
            return new CopyResult(false, "Destination '" + curFile + "' exists but is a directory!");
        }

        long dstLen = 0;
        boolean isSuccess;
        // The passed-in stream is closed together with the output stream and both channels
        try (FileInputStream inputStream = fileInputStream;
             FileOutputStream fileOutputStream = new FileOutputStream(curFile);
             FileChannel source = inputStream.getChannel();
             FileChannel destination = fileOutputStream.getChannel()) {
            // Copies through a 16 KB buffer. flip switches it to draining for the write, and clear
            // resets it for the next read.
            ByteBuffer buffer = ByteBuffer.allocate(16384);
            while (source.read(buffer) != -1) {
                buffer.flip();
                dstLen += ((long) destination.write(buffer));
                buffer.clear();
            }

            // Forces content and metadata to storage before the length check below, so the check
            // reads the synced size.
            destination.force(true);
            fileOutputStream.flush();
        } catch (Exception e) {
            // A thrown exception returns at once with its message and leaves any partial
            // destination file on disk.
            return new CopyResult(false, e.getMessage());
        }

        long dstFileLen = curFile.length();
        // The on-disk length replaces the counted bytes when it is positive. An empty result keeps
        // the counted value, so a 0-byte source copied to a 0-byte file still matches.
        if (dstFileLen > 0) {
            dstLen = dstFileLen;
        }

        // For example, a 5000-byte source that yields a 4096-byte destination fails here, and the
        // partial destination is then deleted.
        if (srcFileLen == dstLen) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }

        String msg;
        if (!isSuccess) {
            if (curFile.exists()) {
                boolean deleteRes = curFile.delete();
                CloudLog.error(LOG_TAG, "doCopyFile fail: delete file " + " success: " + deleteRes);
            }
            msg = "copy from srcFile '" + srcFilePath + "' to dstFile '" + curFile + "' fail, secLen: " + srcFileLen + " dstLen:" + dstLen;
        } else {
            msg = "";
        }

        return new CopyResult(isSuccess, msg);
    }

    /**
     * Copies in 4 KB chunks until end of stream and closes neither stream, so the caller owns
     * both.
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer, 0, 4096)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Status values: 1 means the temp directory or the temp copy failed, 2 means the rename step
     * was reached but did not succeed, and 3 means success or that an equal-length destination
     * already exists. msg is the earlier direct-copy failure and is prepended to any new error.
     */
    private static CopyResult copyViaTempFile(File srcFile, File dstFile, String msg) {
        boolean isExist;
        int status = 0;
        boolean isSuccess = false;
        String errMsg = "";

        String tempFilePath = tempDirPath;

        File tempDir = new File(tempFilePath);
        boolean createDirSuccess = FileUtil.ensureDirectory(tempDir);
        if (!createDirSuccess) {
            return new CopyResult(false, msg + " | can not make temp dir, path:" + tempFilePath, 1);
        }

        File tempFile = new File(tempDir, dstFile.getName());

        // A temp file left from an earlier run with the same name is removed first, so this copy
        // starts from empty.
        if (tempFile.exists()) {
            boolean deleteRes1 = tempFile.delete();
            CloudLog.warn(LOG_TAG, "delete temp file result: " + deleteRes1);
        }

        CopyResult result = copyFile(srcFile, tempFile);
        if (!result.isSuccess) {
            result.setStatus(1);
            result.setMsg(msg + " | " + result.msg);
            return result;
        }

        File outFileName = dstFile;
        isExist = dstFile.exists();
        if (isExist) {
            // Only the lengths are compared. If the source and the existing destination are the
            // same size, the destination is taken as already complete and the temp copy is
            // discarded.
            long tempFileLen = srcFile.length();
            long dstFileLen = dstFile.length();

            if (tempFileLen == dstFileLen) {
                tempFile.delete();
                return new CopyResult(true, "", 3);
            }

            // A destination that exists with a different length is kept, and the data goes to the
            // name FileCopyNameUtils.makeCopyName builds from it.
            String duplcatedFile = FileCopyNameUtils.makeCopyName(dstFile.getAbsolutePath());
            outFileName = new File(duplcatedFile);
        }

        try {
            status = 2;
            if (renameFile(tempFile, outFileName)) {
                status = 3;
                isSuccess = true;
            } else {
                result.setStatus(2);
                errMsg = "preCopy msg:" + msg + ", next copy success but failed to rename file from '" + tempFile + "' to '" + outFileName + "',destFile isExist:" + isExist;
            }
        } catch (IOException e) {
            errMsg = "preCopy msg:" + msg + ", next copy success but failed to rename file from '" + tempFile + "' to '" + outFileName + "',destFile isExist:" + isExist + ", errMsg:" + e.getMessage();
        } finally {
            // Runs on every path out of the rename, so the staging copy is removed whether the
            // rename succeeded, returned false or threw.
            if (tempFile.exists()) {
                tempFile.delete();
            }
        }

        return new CopyResult(isSuccess, errMsg, status);
    }

    public static CopyResult copyFileWithSanitizedName(File src, File dest) throws Exception {
        // Only the last path segment is sanitized, and parent directories are kept as given.
        File mCurFile = new File(dest.getParentFile(), sanitizeFileName(dest.getName()));

        if (src.isDirectory()) {
            throw new IOException("Source : '" + src + "' exists but is a directory.");
        }

        // Compares the source with the unsanitized destination, so a source that equals the
        // sanitized path is not caught by this check.
        if (src.getCanonicalPath().equals(dest.getCanonicalPath())) {
            throw new IOException("Source is '" + src + "' and destination "
                    + "'" + dest + "' are the same");
        }

        File parent = mCurFile.getParentFile();
        if (parent != null) {
            if (!ensureDirectory(parent)) {
                throw new IOException("Destination : '" + parent +
                        "' directory cannot be created.");
            }
        }

        return copyFileWithFallback(src, mCurFile);
    }

    /**
     * Deletes any existing file first, so the result is always a fresh empty file. A path with no
     * parent, such as new File("a.txt"), fails because createDirIfNotExists rejects null.
     */
    public static boolean createNewFile(File file) {
        if (file == null) {
            CloudLog.error(LOG_TAG, "createOrExistsDeleteFile file is null!");
            return false;
        }

        if (file.exists() && !file.delete()) {
            CloudLog.error(LOG_TAG, "createOrExistsDeleteFile delete file exception!" + file.getAbsolutePath());
            return false;
        }

        File parentFile = file.getParentFile();
        if (!createDirIfNotExists(parentFile)) {
            CloudLog.error(LOG_TAG, "createOrExistsDeleteFile create parent file fail!" + file.getAbsolutePath());
            return false;
        }

        boolean res = false;
        try {
            res = file.createNewFile();
        } catch (IOException e) {
            CloudLog.error(LOG_TAG, e.toString());
        }
        return res;
    }

    public static boolean createNewFileAtPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        return createNewFile(file);
    }

    /**
     * Synchronized on the class, so it is serialized with createFileIfNotExists, which calls it
     * while holding the same lock. An existing regular file at the path gives false.
     */
    public static synchronized boolean createDirIfNotExists(File mFile) {
        if (mFile == null) {
            return false;
        }
        if (mFile.exists()) {
            return mFile.isDirectory();
        } else {
            return mFile.mkdirs();
        }
    }

    public static boolean ensureDirectory(File destDir) {
        boolean mkdirsSuccess;
        if (!destDir.exists()) {
            // Another thread may make the same directory in between, and mkdirs then gives false.
            mkdirsSuccess = destDir.mkdirs() || destDir.isDirectory();
        } else if (destDir.isFile()) {
            CloudLog.verbose(LOG_TAG, "directory is a file, we need delete it and recreate the directory:" + destDir);
            boolean deleteRes = destDir.delete();
            CloudLog.debug(LOG_TAG, "doCopyFile: delete file " + " success: " + deleteRes);

            mkdirsSuccess = destDir.mkdirs();
        } else {
            mkdirsSuccess = true;
        }
        return mkdirsSuccess;
    }

    /**
     * Unlike createNewFile, an existing regular file is kept and reported as success. An existing
     * directory at the path gives false.
     */
    public static synchronized boolean createFileIfNotExists(File file) {
        if (file == null) {
            CloudLog.debug(LOG_TAG, "createOrExistsFile file is null!");
            return false;
        }
        if (file.exists()) {
            CloudLog.debug(LOG_TAG, "createOrExistsFile isFile!" + file.isFile());
            return file.isFile();
        }
        if (!createDirIfNotExists(file.getParentFile())) {
            CloudLog.debug(LOG_TAG, "createOrExistsFile create parent file fail!");
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Depth-first: files are removed, subdirectories are recursed into, and then the now-empty
     * directory is deleted. Given a plain file, listFiles returns null and only the final delete
     * runs.
     */
    public static void deleteDirectory(File file) {
        if (file != null && file.exists()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File file2 : files) {
                    if (file2 != null) {
                        if (file2.isFile()) {
                            file2.delete();
                        } else if (file2.isDirectory()) {
                            deleteDirectory(file2);
                        }
                    }
                }
            }
            file.delete();
        }
    }

    public static void deleteDirectoryByPath(String str) {
        CloudLog.info(LOG_TAG, "deleteDirWithFile dictDirectory :" + str);
        deleteDirectory(new File(str));
    }

    public static void deleteFileOrDirectory(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else {
                deleteDirectory(file);
            }
        }
    }

    // delete file or directory
    public static void deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);

        deleteFileOrDirectory(file);
    }

    /**
     * Each delete result is ignored. Directories in the list are removed only if empty.
     */
    public static void deleteFiles(List<File> listFile) {
        for (File file : listFile) {
            file.delete();
        }
    }

    /**
     * Creates the parent directory, then returns the path itself if it is free, or the first free
     * variant with "(n)" before the extension. For example, with /a/photo.jpg taken,
     * /a/photo(1).jpg is tried, then /a/photo(2).jpg.
     */
    public static File getUniqueFile(String sourceFilePath) {
        File file = new File(sourceFilePath);
        createDirectory(file.getParent());

        if (!file.exists()) {
            return file;
        }

        int point = sourceFilePath.lastIndexOf(".");
        if (point == -1) {
            point = sourceFilePath.length();
        }

        int lastIndexOf = sourceFilePath.lastIndexOf("/");
        if (lastIndexOf < 0) {
            lastIndexOf = 0;
        }

        // A dot that appears only in a directory name is not an extension. For /a/b.d/file, the
        // dot comes before the last slash, so the result is /a/b.d/file(1).
        if (point < lastIndexOf) {
            point = sourceFilePath.length();
        }

        String fileName;
        String extName = "";
        if (point != sourceFilePath.length()) {
            extName = sourceFilePath.substring(point, sourceFilePath.length());
        }

        fileName = sourceFilePath.substring(0, point);
        int no = 1;
        // Loops with no upper bound until a free name is found. The counter starts at 1 and rises
        // by one each pass.
        while (true) {
            String mme = fileName + "(" + no + ")" + extName;
            File tmpFile = new File(mme);
            no = no + 1;

            if (!tmpFile.exists()) {
                return tmpFile;
            }
        }
    }

    /**
     * Returns the parent of the app's data directory with a trailing separator. For example, a
     * data directory of /data/user/0/pkg gives "/data/user/0/". Without a context or parent, it
     * falls back to "/data/data/".
     */
    public static String getAppDataDirPath() {
        Context context = GlobalContext.getContext();

        String dataDataPath = "/data/data/";
        if (context == null) {
            CloudLog.error(LOG_TAG, "getDataDataPath context is null");
        } else {
            String dataPath = context.getDataDir().getParent();
            if (TextUtils.isEmpty(dataPath)) {
                CloudLog.error(LOG_TAG, "getDataDataPath getDataDir().getParent() is empty");
            } else {
                dataDataPath = dataPath + File.separator;
            }
        }

        CloudLog.debug(LOG_TAG, "getDataDataPath dataDataPath:" + dataDataPath);

        return dataDataPath;
    }

    public static String getLastPathSegment(String path) {
        // String.split drops trailing empty strings, so "a/b/" gives "b" rather than an empty
        // segment.
        String[] paths = path.split("/");
        return paths[paths.length - 1];
    }

    // Get under dict paths recursively, must is directory.
    public static List<String> getSubDirectoryPaths(String rootDirPath, int level) {
        if (level <= 0) {
            CloudLog.warn(LOG_TAG, "getUnderDirPaths level must > 0, current: " + level);
            return null;
        }

        if (TextUtils.isEmpty(rootDirPath)) {
            CloudLog.warn(LOG_TAG, "getUnderDirPaths rootDirPath is empty");
            return null;
        }

        File curDirFile = new File(rootDirPath);
        if (!curDirFile.exists()) {
            CloudLog.info(LOG_TAG, "getUnderDirPaths file doesn't exist: " + rootDirPath);
            return null;
        }

        if (!curDirFile.isDirectory()) {
            CloudLog.warn(LOG_TAG, "getUnderDirPaths path is not a directory: " + rootDirPath);
            return null;
        }

        return getUnderDirPathsRecursive(curDirFile, level);
    }

    private static List<String> getUnderDirPathsRecursive(File curDirFile, int level) {
        CloudLog.info(LOG_TAG, "getUnderDirPathsRecursive");
        List<String> resultList = new ArrayList<>();

        File[] files = curDirFile.listFiles();
        if (files == null || files.length == 0) {
            return resultList;
        }

        // At the last level, direct subdirectories are collected. Above it, each subdirectory is
        // descended into with one less level, and regular files are skipped at every level.
        if (level == 1) {
            for (File underFile : files) {
                if (underFile.isDirectory()) {
                    resultList.add(underFile.getAbsolutePath());
                }
            }
        } else {
            for (File underFile : files) {
                if (underFile.isDirectory()) {
                    List<String> underPathList = getUnderDirPathsRecursive(underFile, level - 1);
                    if (underPathList != null) {
                        resultList.addAll(underPathList);
                    }
                }
            }
        }

        return resultList;
    }

    private static String inputStreamToString(InputStream inputStream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Reads in 32 KB chunks and decodes the whole buffer as UTF-8 only at the end, so
        // multi-byte characters split across reads still decode correctly.
        byte[] buffer = new byte[32768];
        try {
            while (true) {
                int byteRead = inputStream.read(buffer, 0, 32768);
                if (byteRead == -1) {
                    break;
                }
                output.write(buffer, 0, byteRead);
            }
            return new String(output.toByteArray(), "utf-8");
        } catch (Exception e) {
            CloudLog.error(LOG_TAG, "inputStream2String e = " + e);
            // A read failure returns null instead of partial text, which readFileToString passes
            // through as its own result.
            return null;
        } finally {
            try {
                output.close();
            } catch (Exception e2) {
                CloudLog.error(LOG_TAG, "inputStream2String close e = " + e2);
            }
        }
    }
}
