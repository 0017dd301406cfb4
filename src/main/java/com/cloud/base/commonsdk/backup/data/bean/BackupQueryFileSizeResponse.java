/*
 * Models a file-size query reply: BaseResponse carries the common part, and data holds a FileSize
 * with a user id and a list of FileSizeVO entries, each an MD5 string and a size. No field has a
 * setter, and toString nests through all three levels.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import com.cloud.base.commonsdk.protocol.syncbean.BaseResponse;

import java.util.List;

public class BackupQueryFileSizeResponse extends BaseResponse {

    private FileSize data;

    public FileSize getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BackupQueryFileSizeResponse{" +
                "data=" + data +
                '}';
    }

    /**
     * fileSize is a primitive, so it reads 0 when never filled, while fileMd5 reads null.
     */
    public class FileSizeVO {

        String fileMd5;
        long fileSize;

        public String getFileMd5() {
            return fileMd5;
        }

        public long getFileSize() {
            return fileSize;
        }

        @Override
        public String toString() {
            return "FileSizeVO{" +
                    "fileMd5='" + fileMd5 + '\'' +
                    ", fileSize=" + fileSize +
                    '}';
        }
    }

    /**
     * Either getter returns null when its field was never filled; the list is returned as held,
     * not copied.
     */
    public class FileSize {

        String userId;

        List<FileSizeVO> fileSizeList;

        public List<FileSizeVO> getFileSizeList() {
            return fileSizeList;
        }

        public String getUserId() {
            return userId;
        }

        @Override
        public String toString() {
            return "FileSize{" +
                    "userId='" + userId + '\'' +
                    ", fileSizeList=" + fileSizeList +
                    '}';
        }
    }
}
