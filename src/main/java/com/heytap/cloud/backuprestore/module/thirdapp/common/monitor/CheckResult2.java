/*
 * Holds a backup/restore result code together with a string-keyed map of extra details. The map
 * starts empty, and getExtras returns the field itself, so callers add entries to the result in
 * place.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.monitor;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;

import java.util.HashMap;
import java.util.Map;

public class CheckResult2 {
    private BackupRestoreCode code;
    private Map<String, Object> extras = new HashMap<>();

    public CheckResult2(BackupRestoreCode code) {
        this.code = code;
    }

    public BackupRestoreCode getCode() {
        return code;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setCode(BackupRestoreCode code) {
        this.code = code;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }
}
