package com.heytap.aldator.libsync.service;

import androidx.annotation.Keep;

/**
 * Which module's meta database the server asked to have reported, kept as JSON across processes.
 */
@Keep
public class ReportDbInfo {
    public String module;
    public String reportId;
    public String reportDbFileId;

    public String getModule() {
        return module;
    }

    public String getReportId() {
        return reportId;
    }
}
