/*
 * Copies files with a length check and a fallback route, and provides small file and directory
 * helpers. copyFile checks the source, strips reserved characters from the target name and ensures
 * the target folder exists. It then calls copyWithFallback, which first tries a direct channel
 * copy through copyFileSafely and doCopy. If that fails, copyViaTempFile copies into commonTempDir
 * and renames the result into place, choosing a numbered name through getUniqueFile when a target
 * of a different size already exists. Each route reports through a CopyResult whose status tells
 * where it ended, and moveFile tries a rename before falling back to copy-and-delete.
 */
package com.cloud.base.commonsdk.album.util;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import logutil.LogUtils;

import com.heytap.cloud.commonbase.utils.Md5Utils;

public class FileUtil {
    private static final Object lock = new Object();
    /**
     * Built once at class load from the external storage root; copyViaTempFile stages files here
     * before renaming them onto the target.
     */
    public static final String commonTempDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Android/data/com.heytap.cloud" + "/files/restore/common_temp_dir";

    /**
     * Deletes only the direct children of filePath and ignores each result; File.delete fails on a
     * non-empty subdirectory, so such subdirectories remain. A path that is not a readable
     * directory gives a null listing, and nothing happens.
     */
    public static void deleteAllFiles(String filePath) {
        File dir = new File(filePath);
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Like deleteAllFiles, but it skips every subdirectory and deletes only the other entries at
     * the top level.
     */
    public static void deleteFilesOnly(String filePath) {
        File dir = new File(filePath);
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            if (f.exists()) {
                if (!f.isDirectory()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Opens the source and hands the stream to doCopy, passing the source length read before
     * copying starts. Any exception, such as a missing source, becomes a failed CopyResult instead
     * of propagating.
     */
    private static CopyResult copyFileSafely(File srcFile, File dstFile) {
        try (FileInputStream is = new FileInputStream(srcFile)) {
            return doCopy(srcFile.getAbsolutePath(), is, srcFile.length(), dstFile);
        } catch (Exception e) {
            return new CopyResult(false, "copy failed:" + e.getMessage());
        }
    }

    /**
     * Streams is into dstFile and then checks the result by length against srcLen; the results it
     * builds use the two-argument constructor, so their status stays 0.
     */
    public static CopyResult doCopy(
            String path, FileInputStream is,
            long srcLen, File dstFile) {
        // A directory at the target is refused here, before FileOutputStream is opened on it.
        if (dstFile.exists() && dstFile.isDirectory()) {
            return new CopyResult(
                    false, "Destination '" + dstFile + "' exists but is a directory!");
        }

        long copyLen = 0;
        boolean copySuccess = false;
        // 输入流也随之关闭
        try (FileInputStream input = is;
             FileOutputStream os = new FileOutputStream(dstFile);
             FileChannel source = input.getChannel();
             FileChannel destination = os.getChannel()) {
            // A 16 KiB buffer: each read fills it, flip exposes the bytes read for writing, and
            // clear readies it for the next read.
            ByteBuffer buffer = ByteBuffer.allocate(16384);
            while (source.read(buffer) != -1) {
                buffer.flip();
                copyLen += destination.write(buffer);
                buffer.clear();
            }
            // Forces data and metadata to storage, so the length check below sees what was
            // written.
            destination.force(true);
            os.flush();
        } catch (Exception e) {
            return new CopyResult(false, e.getMessage());
        }

        // 校验
        long cl = dstFile.length();
        // A positive on-disk length replaces the counted bytes. For an empty source both values
        // are 0, so a 0-byte copy counts as success. Example: for a 1000-byte source whose
        // destination ends at 999 bytes, the lengths differ, so the destination is deleted and the
        // message reports both lengths.
        if (cl > 0) {
            copyLen = cl;
        }
        copySuccess = srcLen == copyLen;
        String msg = "";
        if (!copySuccess) {
            if (dstFile.exists()) {
                LogUtils.e("FileUtil", "doCopyFile fail: delete file  success: " + dstFile.delete());
            }
            msg = "copy from srcFile '" + path + "' to dstFile '" + dstFile + "' fail, secLen: " + srcLen + " dstLen:" + copyLen;
        }
        return new CopyResult(copySuccess, msg);
    }

    /**
     * The fallback route. Status is 1 when the temp directory or the temp copy fails, 2 when the
     * rename fails, and 3 when the file ends up in place. msg carries the direct-copy error and is
     * put in front of any new message.
     */
    private static CopyResult copyViaTempFile(File srcFile, File dstFile, String msg) {
        // 使用临时目录的方案
        File tempDir = new File(commonTempDir);
        if (!ensureDirectory(tempDir)) {
            return new CopyResult(false, msg + " | can not make temp dir, path:" + commonTempDir, 1);
        }
        // The temp file takes the target's name; any leftover from an earlier run is removed
        // first, so the copy starts fresh.
        File tmpFile = new File(tempDir, dstFile.getName());
        if (tmpFile.exists()) {
            boolean delete = tmpFile.delete();
            LogUtils.i("FileUtil", "delete temp file result: " + delete);
        }
        CopyResult copyResult = copyFileSafely(srcFile, tmpFile);
        if (!copyResult.isSuccess) {
            copyResult.setStatus(1);
            copyResult.setMsg(msg + " | " + copyResult.msg);
            return copyResult;
        }

        // renameTo 文件到目标目录，如果文件存在，则生成一个唯一文件, 在进行rename.
        String resultMsg = "";
        boolean dstExists = dstFile.exists();
        File curDstFile = dstFile;
        // An existing target with the same length as the source is taken as already copied,
        // without comparing content. Otherwise the staged file is renamed to a numbered name, such
        // as photo(1).jpg, and the existing file is left as it is.
        if (dstExists) {
            long l = srcFile.length();
            long dl = dstFile.length();
            if (l == dl) {
                tmpFile.delete();
                return new CopyResult(true, resultMsg, 3);
            }
            String uniquePath = getUniqueFile(dstFile.getAbsolutePath()).getAbsolutePath();
            curDstFile = new File(uniquePath);
        }
        boolean success = false;
        int status = 2;

        // renameFile throws for a directory source or a parent folder that cannot be created; in
        // that case status stays 2 and success stays false.
        try {
            boolean ret = FileUtil.renameFile(tmpFile, curDstFile);
            if (ret) {
                success = true;
                status = 3;
            } else {
                status = 2;
                resultMsg = "preCopy msg:" + msg + ", next copy success but failed to rename file from '" + tmpFile + "' to '" + curDstFile + "',destFile isExist:" + dstExists;
            }
        } catch (IOException e) {
            resultMsg = "preCopy msg:" + msg + ", next copy success but failed to rename file from '" + tmpFile + "' to '" + curDstFile + "',"
                    + "destFile isExist:" + dstExists + ", errMsg:" + e.getMessage();
        } finally {
            // 删除临时文件
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
        return new CopyResult(success, resultMsg, status);
    }

    /**
     * @param srcFile 源文件
     * @param dstFile 目标文件
     */
    public static CopyResult copyFile(File srcFile, File dstFile) throws Exception {
        if (srcFile.isDirectory()) {
            throw new IOException("Source : '" + srcFile + "' exists but is a directory.");
        }
        // Only the name is cleaned, for example "a:b?.jpg" becomes "ab.jpg"; the parent folder is
        // kept as given.
        File sanitizedDstFile = new File(dstFile.getParentFile(), sanitizeFileName(dstFile.getName()));
        if (srcFile.getCanonicalPath().equals(dstFile.getCanonicalPath())) {
            throw new IOException("Source is '" + srcFile + "' and destination '" + dstFile + "' are the same");
        }
        File parentFile = sanitizedDstFile.getParentFile();
        if (parentFile != null) {
            if (!ensureDirectory(parentFile)) {
                throw new IOException("Destination : '" + parentFile + "' directory cannot be created.");
            }
        }
        return copyWithFallback(srcFile, sanitizedDstFile);
    }

    /**
     * Returns true only when a non-empty path names an existing file that delete removed; a null,
     * empty or missing path gives false.
     */
    public static boolean deleteFile(String path) {
        boolean result = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * Tries the direct copy first and marks it status 0 on success; on failure the temp route runs
     * with the first error message. The requested dstFile is stored on whichever result is
     * returned.
     */
    private static CopyResult copyWithFallback(File srcFile, File dstFile) {
        CopyResult result = copyFileSafely(srcFile, dstFile);
        if (result.isSuccess) {
            result.setStatus(0);
            result.setDstFile(dstFile);
            return result;
        }
        CopyResult resultViaTemp = copyViaTempFile(srcFile, dstFile, result.msg);
        resultViaTemp.setDstFile(dstFile);
        return resultViaTemp;
    }

    /**
     * Returns true if dir is already a directory or could be made one; a regular file at that path
     * is deleted and replaced by a directory.
     */
    public static boolean ensureDirectory(File dir) {
        boolean isDirExist = true;
        if (!dir.exists()) {
            isDirExist = dir.mkdirs();
        } else if (dir.isFile()) {
            LogUtils.w("FileUtil", "directory is a file, we need delete it and recreate the directory:" + dir);
            LogUtils.d("FileUtil", "doCopyFile: delete file  success: " + dir.delete());
            isDirExist = dir.mkdirs();
        }
        return isDirExist;
    }

    /**
     * Returns oldPath itself when it is free. Otherwise it inserts (n) before the extension,
     * trying n = 1, 2 and so on until a name is unused. It also creates the parent folder as a
     * side effect.
     */
    public static File getUniqueFile(String oldPath) {
        File oldFile = new File(oldPath);
        createDirectory(oldFile.getParent());
        if (!oldFile.exists()) {
            return oldFile;
        }

        int index = oldPath.lastIndexOf(".");
        if (index == -1) {
            index = oldPath.length();
        }

        int lastSlash = oldPath.lastIndexOf("/");
        if (lastSlash < 0) {
            lastSlash = 0;
        }
        // A dot before the last slash belongs to a folder name, so the file has no extension.
        // Example: "/a/v.1/data" becomes "/a/v.1/data(1)", while "/a/photo.jpg" becomes
        // "/a/photo(1).jpg".
        if (index < lastSlash) {
            index = oldPath.length();
        }

        String suffix = index == oldPath.length() ? "" : oldPath.substring(index, oldPath.length());
        oldPath = oldPath.substring(0, index);
        int num = 1;
        while (true) {
            String path = oldPath + "(" + num + ")" + suffix;
            File f = new File(path);
            if (!f.exists()) {
                return f;
            }
            num++;
        }
    }

    /**
     * Takes the part after the last slash; String.split drops trailing empty parts, so "a/b/"
     * gives "b".
     */
    public static String getFileName(String path) {
        String[] split = path.split("/");
        return split[split.length - 1];
    }

    /**
     * Looks the name up in the JDK file-name map and returns null when the extension is unknown
     * there.
     */
    public static String getMimeType(String fileUrl) {
        return URLConnection.getFileNameMap().getContentTypeFor(fileUrl);
    }

    /**
     * Paths that the map types as video give ".png". Otherwise the result is the text from the
     * last dot, or ".jpg" when there is no dot or the path is empty. Example: "x.gif" gives
     * ".gif", and "noext" gives ".jpg".
     */
    public static String getFileExtension(String filePath) {
        if (isVideoFile(filePath)) {
            return ".png";
        }
        if (!TextUtils.isEmpty(filePath)) {
            int index = filePath.lastIndexOf('.');
            if (index != -1) {
                return filePath.substring(index);
            }
        }
        return ".jpg";
    }

    public static boolean fileExists(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File f = new File(filePath);
            return f.exists();
        }
        return false;
    }

    /**
     * Returns false unless both arguments are non-empty, the file exists and a non-empty hash is
     * computed. The comparison is exact and case-sensitive, so fileMd5 must be in the same form
     * that Md5Utils.md5OfFile returns.
     */
    public static boolean isFileMd5Equal(String filePath, String fileMd5) {
        LogUtils.d("FileUtil", "isFileExist filePath: " + filePath + " fileMd5: " + fileMd5);
        if (TextUtils.isEmpty(fileMd5) || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            String calMd5 = Md5Utils.md5OfFile(file);
            LogUtils.d("FileUtil", "isFileExist calMd5: " + calMd5);
            if (TextUtils.isEmpty(calMd5)) {
                return false;
            }
            boolean isExist = fileMd5.equals(calMd5);
            LogUtils.d("FileUtil", "isFileExist exist: " + isExist);
            return isExist;
        }
        return false;
    }

    /**
     * True when the mapped MIME type contains "video/"; an unknown extension maps to null and
     * gives false.
     */
    public static boolean isVideoFile(String filePath) {
        String mimeType = getMimeType(filePath);
        return !TextUtils.isEmpty(mimeType) && mimeType.contains("video/");
    }

    /**
     * Removes slash, colon, asterisk, question mark, double quote, angle brackets and vertical bar
     * from the name; null is returned as null.
     */
    public static String sanitizeFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return fileName.replaceAll("[\\/:*?\"<>|]", "");
    }

    /**
     * Ensures the destination folder exists, then relies on File.renameTo, which reports failure
     * by returning false rather than throwing.
     */
    public static boolean renameFile(File srcFile, File dstFile) throws IOException {
        if (srcFile.isDirectory()) {
            throw new IOException("Source '" + srcFile + "' exists but is a directory");
        }
        File parentFile = dstFile.getParentFile();
        if (parentFile != null && !ensureDirectory(parentFile)) {
            throw new IOException("Destination is '" + parentFile + "' directory cannot be created!");
        }
        return srcFile.renameTo(dstFile);
    }

    @Keep
    public static class CopyResult {
        /**
         * transient keeps the file out of serialized forms; copyWithFallback sets it after each
         * copy.
         */
        private transient File dstFile;
        private final boolean isSuccess;
        private String msg;
        /**
         * 0 means the direct copy worked, 1 that the temp step failed, 2 that the rename failed,
         * and 3 that the file was placed through the temp route or an equal-length target was
         * already there.
         */
        private int status;

        private CopyResult(boolean isSuccess, String msg) {
            this.isSuccess = isSuccess;
            this.msg = msg;
        }

        private CopyResult(boolean isSuccess, String msg, int status) {
            this.isSuccess = isSuccess;
            this.msg = msg;
            this.status = status;
        }

        private void setMsg(String msg) {
            this.msg = msg;
        }

        private void setStatus(int status) {
            this.status = status;
        }

        public File getDstFile() {
            return dstFile;
        }

        public String getMsg() {
            return msg;
        }

        public int getStatus() {
            return status;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setDstFile(File dstFile) {
            this.dstFile = dstFile;
        }
    }

    /**
     * Tries a rename first. If the rename returns false or throws, it copies through copyFile and
     * then deletes the source, ignoring the result of that delete. Any successful CopyResult
     * counts, including status 3 when an equal-length target already existed.
     */
    public static boolean moveFile(File oldFile, File newFile) {
        boolean result = false;
        try {
            result = renameFile(oldFile, newFile);
        } catch (IOException e1) {
            LogUtils.e("FileUtil", "rename file error: reason" + e1.getMessage());
        }
        if (!result) {
            try {
                if (copyFile(oldFile, newFile).isSuccess()) {
                    oldFile.delete();
                    result = true;
                }
            } catch (Exception e2) {
                LogUtils.e("FileUtil", "copy file error: reason" + e2.getMessage());
            }
        }
        return result;
    }

    /**
     * Non-positive times are ignored, and the boolean that setLastModified returns is not checked.
     */
    public static void setFileLastModified(File targetFile, long lastModified) {
        if (lastModified > 0) {
            try {
                targetFile.setLastModified(lastModified);
            } catch (Exception e) {
                LogUtils.e("FileUtil", "setLastModified error " + e.getMessage());
            }
        }
    }

    /**
     * Refuses a null or empty path and any path containing ";", "&&" or "||". It returns whether
     * something exists at the path after trying mkdirs, so an existing regular file there also
     * yields true.
     */
    public static boolean createDirectory(String strDir) {
        if (!TextUtils.isEmpty(strDir)
                && strDir.indexOf(";") == -1 && strDir.indexOf("&&") == -1 && strDir.indexOf("||") == -1) {
            File file = new File(strDir);
            if (!file.exists()) {
                file.mkdirs();
                if (!file.exists()) {
                    LogUtils.e("FileUtil", "can not create folder:" + file);
                }
            }
            return file.exists();
        }
        return false;
    }
}
