package com.nearme.dalnetia.data.bean;

/**
 * This class has no fields, so an instance carries nothing beyond its type.
 */
public class RefreshDownloadList {
}
