/*
 * Plain data holder for a package name, version name and version code.
 */
package com.cloud.base.commonsdk.web;

import androidx.annotation.Keep;

@Keep
public class PackageInfoEntity {
    public String packageName;
    public String versionName;
    public long versionCode;
}
