/*
 * Read-only outcome of a content-key calculation: a result code, whether the requested key type is
 * supported and, on success, the key type and the key itself.
 */
package file.contentkey;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

public class ContentKeyResult {
    private BackupRestoreCode code;
    /**
     * Both constructors overwrite this default.
     */
    private boolean support = false;
    private String fileContentKeyType;
    private String contentKey;

    public ContentKeyResult(BackupRestoreCode backupRestoreCode, String fileContentKeyType,
                            String contentKey, boolean support) {
        this.code = backupRestoreCode;
        this.fileContentKeyType = fileContentKeyType;
        this.contentKey = contentKey;
        this.support = support;
    }

    /**
     * Used for rejections and failures, leaving the key type and key null.
     */
    public ContentKeyResult(BackupRestoreCode backupRestoreCode, boolean support) {
        this.code = backupRestoreCode;
        this.support = support;
    }

    public BackupRestoreCode getCode() {
        return code;
    }

    public String getContentKey() {
        return contentKey;
    }

    public String getFileContentKeyType() {
        return fileContentKeyType;
    }

    public boolean isSupport() {
        return support;
    }

    @Override
    public String toString() {
        return "FileContentKeyResult{" + "backupRestoreCode=" + code + ", isSupport=" + support +
                ", fileContentKeyType='" + fileContentKeyType + '\'' + ", contentKey='" +
                contentKey + '\'' + '}';
    }
}
