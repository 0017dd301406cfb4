/*
 * Control for one module's upload: uploadFileAndMetadata runs it, stop and pause interrupt it.
 */
package app.module;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public interface UploadController {
    /**
     * 停止上传
     */
    void stop();

    /**
     * 暂停上传
     */
    void pause();

    /**
     * 执行上传
     *
     * @return 错误码
     */
    BackupRestoreCode uploadFileAndMetadata();
}
