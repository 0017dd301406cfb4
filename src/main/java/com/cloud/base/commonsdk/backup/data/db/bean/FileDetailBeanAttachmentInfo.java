/*
 * Holds the two values kept in a file detail row's attachments JSON: a file content key and its
 * type. @Keep stops shrinking tools from renaming the fields, which Gson matches by name.
 */
package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.annotation.Keep;

@Keep
public class FileDetailBeanAttachmentInfo {

    private String fileContentKey;
    private String fileContentKeyType;

    public String getFileContentKey() {
        return fileContentKey;
    }

    public void setFileContentKey(String fileContentKey) {
        this.fileContentKey = fileContentKey;
    }

    public String getFileContentKeyType() {
        return fileContentKeyType;
    }

    public void setFileContentKeyType(String fileContentKeyType) {
        this.fileContentKeyType = fileContentKeyType;
    }
}
