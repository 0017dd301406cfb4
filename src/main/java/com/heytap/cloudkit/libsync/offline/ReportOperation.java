package com.heytap.cloudkit.libsync.offline;

/**
 * An operation a module did while offline, reported later through CloudSyncManager.reportOfflineOperation;
 * the operator is the id of the offline record the server keeps.
 */
public class ReportOperation {
    private final String operator;

    public ReportOperation(String operator) {
        this.operator = operator;
    }

    public String getOperator() {
        return operator;
    }

    @Override
    public String toString() {
        return "ReportOperation{operator='" + operator + "'}";
    }
}
