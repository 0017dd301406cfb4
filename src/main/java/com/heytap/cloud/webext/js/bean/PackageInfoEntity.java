package com.heytap.cloud.webext.js.bean;

import androidx.annotation.Keep;

/**
 * 用于存储安装包相关信息
 */
@Keep
public class PackageInfoEntity {
    /*安装包 包名*/
    public String packageName;
    /*安装包 版本号*/
    public long versionCode;
    /*安装包 版本名*/
    public String versionName;
}
