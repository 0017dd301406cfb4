/*
 * Watches transfers that are in progress or waiting on the network and restarts any whose progress
 * stays unchanged for too long. While the network is connected, each five-second pass reads those
 * tasks from the database and compares each task's percentage with the one recorded on the
 * previous pass, keyed by the task's _id. A run of unchanged passes grows a counter in
 * mTransStopCountMap. Once that counter has gone past RETRY_COUNT, reTransfer resets the row's
 * status and starts the upload or download again. Both maps belong to this thread alone and live
 * as long as it does.
 */
package com.nearme.dalnetia.manager.transfer;

import com.nearme.clouddisk.manager.transfer.CloudTransferManager;

import com.nearme.dalnetia.data.bean.list.CloudFileTransEntity;
import com.nearme.dalnetia.db.DalneTiaTransferManagerDbHelper;
import com.nearme.dalnetia.util.DalneTiaUtil;

import logging.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import n1.AppEnvironment;

public class CloudTransferMonitorThread extends Thread {
    private static final String TAG = CloudTransferMonitorThread.class.getSimpleName();
    /**
     * Limit on either map's size before both are cleared, so ids of finished tasks cannot pile up
     * forever.
     */
    private static final int MAX_SIZE = 10000;
    /**
     * A task is restarted only once its counter is above this value. A frozen task is first
     * recorded, then counted 1 through 6 on the next six polls, and restarted on the eighth poll,
     * about 35 seconds after its percentage last changed.
     */
    private static final int RETRY_COUNT = 5;
    //key 是CloudFileTransEntity get_id 保存是否连续多次 item的进度没有变化.
    Map<Integer, Integer> mTransStopCountMap = new HashMap<>();

    /**
     * Percentage string last seen for each _id; a task is counted as stalled only when this
     * matches its current percentage.
     */
    Map<Integer, String> mTransPercentageMap = new HashMap<>();


    /**
     * Writes status "0" into this task's row by _id before starting the transfer again, so the row
     * already holds the new status when the begin call runs.
     */
    private void reTransfer(CloudFileTransEntity cloudFileTransEntity) {
        Logger.debug(TAG, "reTransfer : " + cloudFileTransEntity.getLocalPath());
        DalneTiaTransferManagerDbHelper.getInstance().updateTranferStatusBy_ID(String.valueOf(0), cloudFileTransEntity.get_id(), null);
        // transfer type 0 is an upload, anything else a download
        if (cloudFileTransEntity.getTransferType() == 0) {
            CloudTransferManager.getInstance().beginUpload();
        } else {
            CloudTransferManager.getInstance().beginDownload();
        }
    }

    @Override
    public void run() {
        // Loops until the process ends; an interrupt only cuts the current sleep short.
        while (true) {
            if (DalneTiaUtil.checkNetworkConnected(AppEnvironment.getInstance().getContext())) {

                // Clearing both maps together keeps them consistent, but every tracked task then
                // starts counting again from zero.
                if (mTransPercentageMap.size() > MAX_SIZE || mTransStopCountMap.size() > MAX_SIZE) {
                    Logger.debug(TAG, "max size reached, clear all maps");
                    mTransPercentageMap.clear();
                    mTransStopCountMap.clear();
                }

                List<CloudFileTransEntity> cloudFileTransEntities = DalneTiaTransferManagerDbHelper.getInstance().getAllTransferAndWaitNetworkBlockTasks();
                for (CloudFileTransEntity item : cloudFileTransEntities) {
                    String lastPercentage = mTransPercentageMap.get(item.get_id());
                    // The first sighting of an _id has no previous value, so it is only recorded
                    // and is never counted as stalled.
                    if (lastPercentage != null && lastPercentage.equals(item.getPercentage())) {
                        Integer stopCount = mTransStopCountMap.get(item.get_id());
                        Logger.info(TAG, "stop count = " + stopCount);
                        if (stopCount != null && stopCount > RETRY_COUNT) {
                            mTransStopCountMap.remove(item.get_id());
                            reTransfer(item);
                        } else {
                            // Adds one to the run of unchanged polls, starting at 1.
                            mTransStopCountMap.put(item.get_id(), (stopCount == null) ? 1 : ((int) stopCount + 1));
                        }
                    } else {
                        // Progress moved, so the stall run is dropped and counting starts over the
                        // next time progress stays the same.
                        if (lastPercentage != null) {
                            mTransStopCountMap.remove(item.get_id());
                        }
                    }
                    // Stored even right after a restart, so a task that is still frozen begins a
                    // new count on the next poll.
                    mTransPercentageMap.put(item.get_id(), item.getPercentage());
                }
            }

            try {
                // A pass is taken every five seconds, including while offline, when only the sleep
                // runs.
                sleep(5 * 1000L);
            } catch (InterruptedException e) {
                Logger.warn(TAG, "exception = " + e.getMessage());
            }
        }
    }

}
