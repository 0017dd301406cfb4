/*
 * Decides when a ScanInfo batch is full and processes a completed batch.
 */
package app.scan.thirdapp;

import backup.apkupload.StopCondition;

import backup.files.ScanInfo;

public interface BatchHandler {
    boolean isBatchFull(ScanInfo scanInfo);

    void handleScanBatch(String rootPath, ScanInfo scanInfo, StopCondition stopCondition);
}
