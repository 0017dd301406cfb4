/*
 * Packs a list of files into a zip archive without compression, and checks an existing zip against
 * the list of files it should hold. doGroupFile takes the request's beans in order, gets an open
 * stream for each from the request's fileInfoHandler, deals with files that cannot be opened or
 * whose size changed, and calls addZipEntry for each. addZipEntry computes the CRC first, then
 * copies the bytes either through a channel wrapping the zip stream or straight into it.
 * checkGroup drops beans whose paths appear in existBeanList, then checkZipFile requires every zip
 * entry to match a remaining bean and the number of matches to equal the number of those beans.
 * Both paths poll the request's stop condition and end early with a cancel or pause code.
 */
package app.backup.group;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cloud.base.commonsdk.backup.data.db.bean.FileDetailBean;
import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.module.thirdapp.common.ThirdDataNode;
import com.heytap.cloud.backuprestore.util.ThirdAppConstants;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.backup.request2.AdsFileGroupRequest;
import app.backup.request2.FileGroupRequest;
import app.zip.ZipFileUtils;
import backup.apkupload.StopCondition;
import backup.files.ThirdAppUtils;
import app.backup.thirdapp.ThirdDataStatLogControl;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.AdsOperateManager;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.FileResult2;

/**
 * FileZipGrouper
 * 将文件以不压缩的方式打包进zip，并校验已打包的zip
 */
class FileZipGrouper {
    private static final String TAG = "FileZipGrouper";

    /**
     * Reads the stream to its end in 1 KB chunks to build the CRC32 of the file's remaining bytes,
     * which gives a value from 0 to 2^32-1. It then rewinds the file so the same stream can be
     * copied into the entry afterwards.
     */
    private static long computeCrc(FileInputStream fileInputStream) throws IOException {
        CRC32 crc32 = new CRC32();
        byte[] bytesToRead = new byte[1024];
        int bytesReadCount;
        while ((bytesReadCount = fileInputStream.read(bytesToRead)) != -1) {
            crc32.update(bytesToRead, 0, bytesReadCount);
        }
        // A FileInputStream and its channel share one file position, so setting the channel to 0
        // rewinds the stream too. Without this, the later copy would read nothing and the stored
        // entry would be empty.
        FileChannel fileInputStreamChannel = fileInputStream.getChannel();
        fileInputStreamChannel.position(0);
        return crc32.getValue();
    }

    /**
     * Returns the beans of allFileDetailBeanList whose path is not a key among existBeanList,
     * keyed by path, despite the map names. For example, all = {a, b, c} and exist = {b} returns
     * {a, c}. If two beans share a path, the later one wins.
     */
    @NonNull
    private Map<String, FileDetailBean> diffFileDetails(List<FileDetailBean> allFileDetailBeanList, List<FileDetailBean> existBeanList) {
        Map<String, FileDetailBean> existFileDetailBeanMap = new HashMap<>();
        Map<String, FileDetailBean> notExistFileDetailBeanMap = new HashMap<>();
        for (FileDetailBean existFileDetailBean : existBeanList) {
            notExistFileDetailBeanMap.put(existFileDetailBean.getFilePath(), existFileDetailBean);
        }
        for (FileDetailBean fileDetailBean : allFileDetailBeanList) {
            if (notExistFileDetailBeanMap.get(fileDetailBean.getFilePath()) == null) {
                existFileDetailBeanMap.put(fileDetailBean.getFilePath(), fileDetailBean);
            }
        }
        BackupRestoreLog.info(TAG, "getFileDetailBeanMap allFileDetailBeanList:" + allFileDetailBeanList);
        BackupRestoreLog.info(TAG, "existFileDetailBeanMap existFileDetailBeanMap:" + existFileDetailBeanMap);
        BackupRestoreLog.info(TAG, "notExistFileDetailBeanMap notExistFileDetailBeanMap:" + notExistFileDetailBeanMap);
        return existFileDetailBeanMap;
    }

    /**
     * 快速对比文件是否命中，命中条件：
     * 1、文件size一样
     * 2、需要验证时间时，lastModifyTime的误差不超过zipEntryDifLastModifiedTime
     */
    private boolean isEntryMatching(FileDetailBean fileDetailBean, ZipEntry entry, boolean isCheckZipEntryLastModifiedTime, long zipEntryDifLastModifiedTime) {
        // A null bean means the entry name mapped to no expected path, so an unknown entry never
        // matches.
        if (fileDetailBean == null) {
            return false;
        }
        // ZipEntry.getSize() is -1 when the size is unknown, so such an entry fails against any
        // real file size.
        if (fileDetailBean.getFileSize() != entry.getSize()) {
            return false;
        }
        long lastModifiedTime = entry.getLastModifiedTime().toMillis();
        // The difference is always computed but only used when the check is enabled. For example,
        // bean time 10000 and entry time 11500 give 1500, which matches with a tolerance of 2000
        // and fails with a tolerance of 1000.
        long difLastModifiedTime = Math.abs(fileDetailBean.getFileModifyTime() - lastModifiedTime);
        boolean lastModifiedTimeNearly = true;
        if (isCheckZipEntryLastModifiedTime) {
            lastModifiedTimeNearly = difLastModifiedTime <= zipEntryDifLastModifiedTime;
        }
        return lastModifiedTimeNearly;
    }

    public FileGrouper.GroupCheckResult checkGroup(FileGroupRequest fileGroupRequest,
                                                   List<FileDetailBean> existBeanList, GroupFileListener groupFileListener) {
        // Times the whole check so the log shows its duration next to the result code. Paths in
        // existBeanList are not required to be in the zip.
        long start = System.currentTimeMillis();
        Map<String, FileDetailBean> existFileDetailBeanMap = diffFileDetails(fileGroupRequest.fileDetailBeanList, existBeanList);
        FileGrouper.GroupCheckResult result = checkZipFile(existFileDetailBeanMap, fileGroupRequest, groupFileListener);
        long end = System.currentTimeMillis();
        BackupRestoreLog.info(TAG, " checkGroup "
                + fileGroupRequest.destFilePath + " waste time:" + (end - start) + "ms,"+result.getCode());
        return result;
    }

    /**
     * checkZipFile
     *
     * @param existFileDetailBeanMap 应在zip中的文件，key为文件路径
     * @param fileGroupRequest       要检查的zip
     * @param groupFileListener      每个entry的回调，可为空
     * @return 对zip全文检查的结果
     */
    public FileGrouper.GroupCheckResult checkZipFile(Map<String, FileDetailBean> existFileDetailBeanMap,
                                                     FileGroupRequest fileGroupRequest, GroupFileListener groupFileListener) {
        // The expected count is fixed before scanning. The loop only rejects wrong or extra
        // entries, and the final count comparison catches expected files that have no entry.
        int existFileCount = existFileDetailBeanMap.size();
        int zipFileCount = 0;
        String zipFilePath = fileGroupRequest.destFilePath;
        StopCondition stopCondition = fileGroupRequest.stopMatcher;
        // The path is checked before the count, so an empty path with an empty list reports the
        // path failure.
        if (TextUtils.isEmpty(zipFilePath)) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, "checkZip zip file path is null");
            return new FileGrouper.GroupCheckResult(BackupRestoreCode.CREATOR.thirdAppDataDataZipCheckZipFilePathFailed());
        }
        // An empty expectation is treated as a failure rather than a trivially valid zip.
        if (existFileCount == 0) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, "checkZip zip file count is 0");
            return new FileGrouper.GroupCheckResult(BackupRestoreCode.CREATOR.thirdAppDataDataZipCheckZipFileCountZero());
        }
        boolean isCheckZipEntryLastModifiedTime = fileGroupRequest.isCheckGroupLastModifiedTime;
        long zipEntryDifLastModifiedTime = fileGroupRequest.groupDifLastModifiedTime;

        // Try-with-resources closes the zip on every early return. Any exception from opening or
        // reading it becomes the exception-failed code, and a null message is replaced by an empty
        // string.
        try (ZipFile zipFile = ZipFileUtils.INSTANCE.openZipFile(new File(zipFilePath))) {
            //获取zip文件的所有entry
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                //IO阻断，直接返回取消
                if (stopCondition != null) {
                    // A stop between entries reports the pause code, not the cancel code that the
                    // grouping path uses.
                    if (stopCondition.isStopped()) {
                        return new FileGrouper.GroupCheckResult(BackupRestoreCode.CREATOR.thirdAppDataDataZipCheckPause());
                    }
                }
                ZipEntry entry = entries.nextElement();
                long lastModifiedTime = entry.getLastModifiedTime().toMillis();
                String filePathByZipEntryName = entry.getName();
                // Entry names are turned back into bean paths. Inner names are used as they are,
                // while outer names get the external storage path and a separator in front, e.g.
                // "DCIM/a.jpg" becomes externalStoragePath + "/DCIM/a.jpg".
                if (!fileGroupRequest.isInner) {
                    filePathByZipEntryName = ThirdAppConstants.externalStoragePath + File.separator + entry.getName();
                }
                FileDetailBean fileDetailBean = existFileDetailBeanMap.get(filePathByZipEntryName);
                // The listener sees every entry before it is judged, including entries with no
                // bean (null). It gets the DOS time and the last-modified millis as a pair.
                if (groupFileListener != null) {
                    groupFileListener.onFileResult(fileDetailBean, new GroupFileListener.LongPair(entry.getTime(), lastModifiedTime));
                }
                // The first entry that fails to match ends the check, and its details go into the
                // error message.
                if (isEntryMatching(fileDetailBean, entry, isCheckZipEntryLastModifiedTime, zipEntryDifLastModifiedTime)) {
                    zipFileCount++;
                } else {
                    String msg = ", isInner:" + fileGroupRequest.isInner + " zipFilePath:" + zipFilePath +
                            ",filePathByZipEntryName:" + filePathByZipEntryName + ", entry:" + entry.getName() + ", time:" + entry.getTime() +
                            ",lastModifiedTime:" + lastModifiedTime +
                            ",zipEntryDifLastModifiedTime:" + zipEntryDifLastModifiedTime +
                            ", isCheckZipEntryLastModifiedTime:" + isCheckZipEntryLastModifiedTime +
                            ",size:" + entry.getSize() + ", getFileDetailBean " + fileDetailBean;
                    ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, "checkZip file fail " + msg);
                    return new FileGrouper.GroupCheckResult(BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdAppDataDataZipCheckZipEntryFailed(), msg));
                }
            }
        } catch (Exception e) {
            BackupRestoreLog.debug(TAG, "Error occurred while checking zip file: " + e.getMessage());
            String message = e.getMessage() == null ? "" : e.getMessage();
            return new FileGrouper.GroupCheckResult(BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdAppDataDataZipCheckExceptionFailed(), message));
        }
        // Reached only after every entry matched, so this catches expected files that have no
        // entry in the zip.
        if (existFileCount != zipFileCount) {
            String errorMsg = String.format("checkZip file count zipFileCount:%s, zipEntryCount:%s", existFileCount, zipFileCount);
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, errorMsg);
            return new FileGrouper.GroupCheckResult(BackupRestoreCode.CREATOR.copyWithErrorMsg(BackupRestoreCode.CREATOR.thirdAppDataDataZipCheckCountFailed(), errorMsg));
        }
        return new FileGrouper.GroupCheckResult(BackupRestoreCode.CREATOR.success());
    }

    /**
     * Copies the file through its FileChannel with a 1 KB heap buffer into a channel that wraps
     * the zip stream, so the bytes land in the current entry. stopCondition must be non-null here.
     * A stop found after a read drops that chunk and returns cancel. The entry is not closed here:
     * the next putNextEntry or the stream's close does that. Any exception maps to the zip-failed
     * code without logging.
     */
    private BackupRestoreCode writeToChannel(GroupItemFileInfo groupItemFileInfo, StopCondition stopCondition, WritableByteChannel writableByteChannel) {
        try (FileInputStream fileInputStream = groupItemFileInfo.inputStream) {
            FileChannel fileChannel = fileInputStream.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(1024);
            int readSize = 0;
            while ((readSize = fileChannel.read(buffer)) != -1) {
                if (stopCondition.isStopped()) {
                    return BackupRestoreCode.CREATOR.returnByCancel();
                }
                buffer.flip();
                writableByteChannel.write(buffer);
                buffer.clear();
            }
        } catch (Exception e) {
            return BackupRestoreCode.CREATOR.thirdAppDataZipFailed();
        }
        return BackupRestoreCode.CREATOR.success();
    }

    /**
     * Copies in 1 MB reads, polling the stop condition before each write. The input stream is
     * closed by try-with-resources on every exit.
     */
    private BackupRestoreCode writeToZipStream(GroupItemFileInfo groupItemFileInfo, StopCondition stopCondition, ZipOutputStream zipOutputStream) {
        try (FileInputStream fileInputStream = groupItemFileInfo.inputStream;
             BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream)) {
            //每次1MB的数据扔给zip
            byte[] bytesToRead = new byte[1024 * 1024];
            int bytesReadCount;
            while ((bytesReadCount = bufferedInputStream.read(bytesToRead, 0, bytesToRead.length)) != -1) {
                //IO阻断，直接返回取消
                if (stopCondition != null) {
                    if (stopCondition.isStopped()) {
                        return BackupRestoreCode.CREATOR.returnByCancel();
                    }
                }
                zipOutputStream.write(bytesToRead, 0, bytesReadCount);
            }
            // For a STORED entry, closing it makes ZipOutputStream compare the bytes written with
            // the preset size and CRC. A mismatch throws a ZipException, which the catch below
            // turns into the zip-failed code.
            zipOutputStream.closeEntry();
        } catch (IOException e) {
            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, "standardGroup group error: " + e.getMessage());
            return BackupRestoreCode.CREATOR.thirdAppDataZipFailed();
        }
        return BackupRestoreCode.CREATOR.success();
    }

    private BackupRestoreCode addZipEntry(AdsFileGroupRequest adsFileGroupRequest,
                                          GroupItemFileInfo groupItemFileInfo, FileDetailBean fileDetailBean,
                                          ZipOutputStream zipOutputStream, WritableByteChannel writableByteChannel) {
        // Checked before any entry is created, so a stopped run adds no partial entry here.
        if (adsFileGroupRequest.stopMatcher.isStopped()) {
            return BackupRestoreCode.CREATOR.returnByCancel();
        }
        BackupRestoreCode code = BackupRestoreCode.CREATOR.success();
        try {
            ZipEntry zipEntry = new ZipEntry(groupItemFileInfo.entryName);
            // The DOS time and the extended last-modified time both come from the same millis,
            // which is the value checkZipFile later compares against the bean.
            zipEntry.setTime(fileDetailBean.getFileModifyTime());
            zipEntry.setLastModifiedTime(FileTime.from(fileDetailBean.getFileModifyTime(), TimeUnit.MILLISECONDS));
            // The declared size comes from the bean, not from the opened file. A STORED entry must
            // receive exactly this many bytes or closing it fails.
            zipEntry.setSize(fileDetailBean.getFileSize());
            // Only entries with a stream are marked STORED and given a CRC. Computing it reads the
            // whole file once before the copy reads it again.
            if (groupItemFileInfo.inputStream != null) {
                zipEntry.setMethod(ZipEntry.STORED);//不压缩的entry需预先给出size与crc
                long crc = computeCrc(groupItemFileInfo.inputStream);
                zipEntry.setCrc(crc);
            }
            // putNextEntry closes any previous entry first and throws a ZipException on a
            // duplicate name. Such errors fall to the catch below as the entry-failed code.
            zipOutputStream.putNextEntry(zipEntry);
            if(adsFileGroupRequest.isUseNio) {
                code = writeToChannel(groupItemFileInfo, adsFileGroupRequest.stopMatcher, writableByteChannel);
            }else {
                code = writeToZipStream(groupItemFileInfo, adsFileGroupRequest.stopMatcher, zipOutputStream);
            }
        } catch (Exception e) {
            BackupRestoreLog.debug(TAG, adsFileGroupRequest.destFilePath + " group file error: " + e.getMessage());
            code = BackupRestoreCode.CREATOR.thirdDataBackupZipEntryFailed();
        }
        return code;
    }

    public FileGrouper.FileGroupResult groupFile(AdsFileGroupRequest adsFileGroupRequest) {
        // Wraps doGroupFile only to log the destination, the result code and the size of the
        // not-exist list.
        FileGrouper.FileGroupResult result = doGroupFile(adsFileGroupRequest);
        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, "groupFile:" + adsFileGroupRequest.destFilePath
                + ",result code=" + result.code + ",not exist file list size=" + result.notExistFiles.size());
        return result;
    }


    //adsFileGroupRequest.destFilePath将成为文件
    public FileGrouper.FileGroupResult doGroupFile(AdsFileGroupRequest adsFileGroupRequest) {
        //not exists bean list
        List<FileDetailBean> notExistsFileDetailBeanList = new ArrayList<>();
        //file size change bean list
        List<FileDetailBean> fileSizeChangeFileDetailBeanList = new ArrayList<>();
        // Each step overwrites code, and the loop breaks on the first non-success. The returned
        // code is therefore success, cancel or the first failure met.
        BackupRestoreCode code = BackupRestoreCode.CREATOR.success();
        // Declared outside the try so the finally block can close it after the zip streams. It
        // stays null when NIO is off.
        WritableByteChannel writableByteChannel = null;
        // Creates or truncates the destination file. Closing the ZipOutputStream on exit writes
        // the archive's central directory, and the streams close in reverse order.
        try (FileOutputStream fileOutputStream = new FileOutputStream(adsFileGroupRequest.destFilePath);
             BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream, 1024 * 1024);
             ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream)) {
            // ZipOutputStream.STORED is 0, used here as the deflate level. Entries left at the
            // default method are deflated at level 0 rather than stored.
            zipOutputStream.setLevel(ZipOutputStream.STORED);
            if(adsFileGroupRequest.isUseNio) {
                writableByteChannel = Channels.newChannel(zipOutputStream);
            }
            for (FileDetailBean fileDetailBean : adsFileGroupRequest.fileDetailBeanList) {
                // Polled before each file, so a stop leaves the files already added in place and
                // reports cancel.
                if (adsFileGroupRequest.stopMatcher.isStopped()) {
                    code = BackupRestoreCode.CREATOR.returnByCancel();
                    break;
                }
                // The handler supplies the stream, the current size and the success and ignore
                // flags for the bean.
                GroupItemFileInfo groupItemFileInfo = adsFileGroupRequest.fileInfoHandler.getFileInfo(fileDetailBean);
                try {
                    if (!groupItemFileInfo.success) {
                        ThirdDataNode currentNode = ThirdDataNode.NODE_BACKUP_GROUP_DATA;
                        ThirdDataStatLogControl.logNodeMessage(currentNode, TAG, adsFileGroupRequest.destFilePath + " group file open file info failed,filePath="
                                + fileDetailBean.getFilePath());
                        // Every file that cannot be opened goes into the not-exist list, even when
                        // it then aborts the run. With ignoreFail it is skipped and the loop goes
                        // on; without it the run stops with the core-file code.
                        notExistsFileDetailBeanList.add(fileDetailBean);
                        if (!groupItemFileInfo.ignoreFail) {
                            ThirdDataStatLogControl.logNodeMessage(currentNode, TAG, adsFileGroupRequest.destFilePath + " group open fail failed ,not ignore fail");
                            code = BackupRestoreCode.CREATOR.coreFileDownloadRecoverFail();
                            break;
                        }
                        continue;
                    }
                    //size change check
                    if (groupItemFileInfo.fileSize != fileDetailBean.getFileSize()) {
                        FileResult2 currentAdsFileResult = AdsOperateManager.getFileInfo(adsFileGroupRequest.packageName, fileDetailBean.getFilePath(),
                                adsFileGroupRequest.pkgId, adsFileGroupRequest.isInner);
                        code = ThirdAppUtils.handleFileSizeChange(groupItemFileInfo.fileSize, fileDetailBean, currentAdsFileResult);
                        if (code != BackupRestoreCode.CREATOR.success()) {
                            ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG,
                                    adsFileGroupRequest.destFilePath + " group file updateFileDetailInfoFileSizeChanged failed.stop group file,code=" + code);
                            break;
                        }
                        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG,
                                adsFileGroupRequest.destFilePath + " group file updateFileDetailInfoFileSizeChanged success,add file change list");
                        fileSizeChangeFileDetailBeanList.add(fileDetailBean);
                    }
                    code = addZipEntry(adsFileGroupRequest, groupItemFileInfo, fileDetailBean, zipOutputStream,writableByteChannel);
                    if (code != BackupRestoreCode.CREATOR.success()) {
                        ThirdDataStatLogControl.logNodeMessage(ThirdDataNode.NODE_BACKUP_GROUP_DATA, TAG, adsFileGroupRequest.destFilePath + " group file failed,code=" + code);
                        break;
                    }
                } finally {
                    // Runs on continue and break as well, so every bean handed to getFileInfo is
                    // marked grouped, whatever its outcome.
                    adsFileGroupRequest.fileInfoHandler.markGrouped(fileDetailBean);
                }
            }
            // Flush only when every file was written successfully
            if (code == BackupRestoreCode.CREATOR.success()) {
                zipOutputStream.flush();
            }
        } catch (IOException e) {
            String errorMsg = adsFileGroupRequest.destFilePath + " group file Exception :" + e;
            BackupRestoreLog.debug(TAG, errorMsg);
            // A stopped run keeps its own code; closing a half-written entry is expected to fail then.
            if (!adsFileGroupRequest.stopMatcher.isStopped() || code == BackupRestoreCode.CREATOR.success()) {
                BackupRestoreCode.SubError subError = new BackupRestoreCode.SubError(-1, errorMsg,
                        BackupRestoreCode.SubErrorTypeBizType.APPDATASERVICE.getBizType());
                code = BackupRestoreCode.CREATOR.copyWithSubError(BackupRestoreCode.CREATOR.thirdAppDataZipFailed()
                        , subError);
            }
        } finally {
            // Closing this channel also closes the wrapped ZipOutputStream, which is already
            // closed by now. A failure here is only logged and does not change code.
            if(writableByteChannel != null) {
                try {
                    writableByteChannel.close();
                } catch (IOException e) {
                    BackupRestoreLog.debug(TAG, adsFileGroupRequest.destFilePath + " close channel file Exception :" + e);
                }
            }
        }
        // Both lists are returned even on failure, so callers get partial progress along with the
        // code.
        return new FileGrouper.FileGroupResult(notExistsFileDetailBeanList, fileSizeChangeFileDetailBeanList, code);
    }
}
