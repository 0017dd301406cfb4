/*
 * Lists file content key types; the single constant SAMPLE_FILE_V1 carries the label
 * sample_file_v1, which getType returns.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.talnelia.contentkey;

public enum FileContentKeyType {
    SAMPLE_FILE_V1("sample_file_v1");

    private String type;
    FileContentKeyType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
