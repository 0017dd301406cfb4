package com.nearme.dalnetia.data.bean;

/** Event: the disk's download transfer list changed. */
public class DownloadTransferNotify {
}
