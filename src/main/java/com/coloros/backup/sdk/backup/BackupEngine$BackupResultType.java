package com.coloros.backup.sdk.backup;

/**
 * Final outcome of a backup run.
 */
public enum BackupEngine$BackupResultType {
		Success,    //备份成功
		Fail,       //备份失败
		Error,      // 发生异常
		Cancel,     // 取消
	}
