package com.nearme.dalnetia.data.bean;

/** Event: the disk's upload transfer list changed. */
public class UploadTransferNotify {
}
