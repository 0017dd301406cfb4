/*
 * Holds the server's scheduled flag and the millisecond alarm time.
 */
package app.backup.dispatch

class QpsCheckResult(val scheduled: Boolean, val nextAlarmTime: Long)
