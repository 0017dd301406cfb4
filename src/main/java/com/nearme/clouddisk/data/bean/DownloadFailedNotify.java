package com.nearme.clouddisk.data.bean;

/** Event: a disk download failed. */
public class DownloadFailedNotify {
}
