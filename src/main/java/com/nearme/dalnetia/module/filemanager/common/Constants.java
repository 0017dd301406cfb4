/*
 * Holds storage-path and file-provider authority strings. Each value is computed once when the
 * class loads, from the public DCIM directory or from the app proxies.
 */
package com.nearme.dalnetia.module.filemanager.common;

import android.os.Environment;

import app.proxy.AppInfoProxy;
import app.proxy.BuildInfoProxy;

/**
 * 一些常量
 */
public class Constants {
    public static final String UBI_FOCUS_HOME =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/.ubifocus/";
    public static final String AUTHORITIES = BuildInfoProxy.getFileProviderAuthority();
    public static final String AUTHORITIES_FILE = AppInfoProxy.getFileAuthority();
}
