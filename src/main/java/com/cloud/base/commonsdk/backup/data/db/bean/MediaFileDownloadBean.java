package com.cloud.base.commonsdk.backup.data.db.bean;

import androidx.room.Entity;

/**
 * 媒体文件下载信息表.
 */
@Entity(tableName = "media_download")
public class MediaFileDownloadBean extends FileMetaBean {}
