/*
 * This Android service receives intents in onStartCommand and passes each non-null one to the
 * CloudAlarmManager singleton, which hands it to every registered processor. It cannot be bound,
 * and the system does not restart it on its own after it is killed. Its dumpsys output comes from
 * CloudLog.
 */
package com.cloud.base.commonsdk.syncmanager.alarm

import android.app.Service
import android.content.Intent
import android.os.IBinder
import utils.CloudLog
import java.io.FileDescriptor
import java.io.PrintWriter

class AlarmService : Service() {
    companion object

    protected override fun dump(fd: FileDescriptor, writer: PrintWriter, args: Array<String>) {
        // Dumpsys for this service prints whatever CloudLog.dump writes for the given args.
        CloudLog.dump(writer, args);
    }

    override fun onBind(intent: Intent): IBinder? {
        if (CloudLog.printLogEnabled) CloudLog.debug("AlarmService", "onBind")
        // Returning null makes binding yield nothing; the service only works when started.
        return null
    }

    override fun onCreate() {
        super.onCreate()
        if (CloudLog.printLogEnabled) CloudLog.debug("AlarmService", "onCreate ")
    }

    override fun onDestroy() {
        if (CloudLog.printLogEnabled) CloudLog.debug("AlarmService", "onDestroy...")
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent is dropped without reaching the manager.
        if (intent != null) {
            if (CloudLog.printLogEnabled) CloudLog.debug(
                "AlarmService",
                "onStartCommand intent= $intent flags=$flags startId=$startId"
            );
            CloudAlarmManager.getInstance().dispatchAlarm(intent);
        }
        // START_NOT_STICKY: a killed service is not recreated until a new start request arrives.
        return START_NOT_STICKY;
    }
}
