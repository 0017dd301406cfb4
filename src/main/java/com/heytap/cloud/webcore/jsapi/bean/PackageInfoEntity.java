/*
 * Plain data holder for one installed package: its name, its numeric version code and its version
 * name.
 */
package com.heytap.cloud.webcore.jsapi.bean;

import androidx.annotation.Keep;

@Keep
public class PackageInfoEntity {

    /**
     * 包名
     */
    public String packageName;
    /**
     * 版本号，数字型
     */
    public long versionCode;
    /**
     * 版本名称，字符串型
     */
    public String versionName;
}
