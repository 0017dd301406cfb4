/*
 * Defines the interface each alarm handler implements so that CloudAlarmManager can pass intents
 * to it.
 */
package com.cloud.base.commonsdk.syncmanager.alarm

import android.content.Intent

public interface AlarmProcessor {
    /**
     * CloudAlarmManager ignores the returned flag.
     */
    public fun handleAlarm(intent: Intent): Boolean
}
