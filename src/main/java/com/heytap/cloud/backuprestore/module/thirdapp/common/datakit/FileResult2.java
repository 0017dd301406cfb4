/*
 * Pairs a result code with one file; the code defaults to success, so the no-argument constructor
 * yields success with a null file until the fields are set.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.pure.file.FileWrapperCompat;

public class FileResult2 {
    // backup restore code
    public BackupRestoreCode code = BackupRestoreCode.CREATOR.success();

    // file
    public FileWrapperCompat file;


    public FileResult2() {
    }

    public FileResult2(BackupRestoreCode code, FileWrapperCompat file) {
        this.code = code;
        this.file = file;
    }
}
