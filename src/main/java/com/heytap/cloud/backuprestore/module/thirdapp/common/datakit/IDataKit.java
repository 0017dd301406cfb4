/*
 * Declares the operations a data source offers for third-party app backup and restore, plus two
 * shared value types: DataType names the source, and DataResult carries a file list with a result
 * code.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.pure.file.FileWrapperCompat;

import java.util.ArrayList;
import java.util.List;

public interface IDataKit {

    /**
     * 环境是否正常
     */
    BackupRestoreCode checkEnvironment();

    /**
     * 文件是否存在
     */
    boolean isExist(String packageName, String path, boolean isApp);

    /**
     * 获取文件信息
     */
    FileResult2 getFileInfo(String packageName, String pathSrc, String extendInfo, boolean forceUse);

    /**
     * 获取文件列表
     */
    DataResult listFiles(String packageName, String path, String extendInfo, boolean includeLastModified);

    /**
     * 获取数据源类型
     * @return DataType
     */
    DataType getDataType();

    /**
     * 停止
     */
    void stop();

    enum DataType {
        /**
         * Each constant keeps a fixed type string, read back through getType.
         */
        ADS("APP_DATA_SERVICE"),
        BMS("BMS");

        private String type;

        DataType(String type) {
            this.type = type;
        }

        public String getType() {
            return this.type;
        }
    }

    class DataResult {
        /**
         * A new result is an empty list with the success code, so a caller that only adds files
         * gets a successful result; toString also handles files set to null.
         */
        public List<FileWrapperCompat> files = new ArrayList<>();
        public BackupRestoreCode code = BackupRestoreCode.CREATOR.success();

        @Override
        public String toString() {
            return "FileWrapperCompatResult{"
                    + "fileWrapperCompatList size=" + (files != null ? files.size() : 0)
                    + ", backupRestoreCode=" + code
                    + '}';
        }
    }
}
