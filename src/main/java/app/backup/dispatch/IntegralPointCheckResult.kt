package app.backup.dispatch

// 整点限流检查结果
class IntegralPointCheckResult(val limited: Boolean, val nextAlarmTime: Long)
