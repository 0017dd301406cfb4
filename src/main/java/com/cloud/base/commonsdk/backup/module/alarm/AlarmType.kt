/*
 * Names the kinds of alarm. Every constant carries a type string identical to its own name.
 */
package com.cloud.base.commonsdk.backup.module.alarm

enum class AlarmType(val type: String) {
    ALARM_DISPATCHER("ALARM_DISPATCHER"),
    ALARM_DEFAULT("ALARM_DEFAULT"),
    ALARM_CHECK_ENV_FAILED("ALARM_CHECK_ENV_FAILED"),
    ALARM_RUNNING_PAUSED("ALARM_RUNNING_PAUSED"),
    ALARM_AUTO_BACKUP_COMPLETE("ALARM_AUTO_BACKUP_COMPLETE"),
    ALARM_AUTO_BACKUP_START("ALARM_AUTO_BACKUP_START"),
}
