/*
 * Serializable record of a backup or restore call, converted to and from JSON through JsonUtils.
 * The longer constructors chain to the two-argument form, which derives the backup flag from the
 * caller code.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.cloud.base.commonsdk.baseutils.JsonUtils;

import java.io.Serializable;

public class BRInfo implements Serializable {
    public int callFrom;
    public boolean backup;
    public String pkgId;
    public int errCode;
    
    public boolean isFree;
    public String packageName;
    public String deviceSn;
    public String moveVersion;

    /**
     * Leaves backup false and pkgId null, because the backup derivation is only in the
     * two-argument constructor.
     */
    public BRInfo(int from){
        this.callFrom = from;
    }

    /**
     * Caller code 2 is neither 4 nor 6, so the result has backup true, a null pkgId and errCode
     * 29.
     */
    public static BRInfo buildDefault(){
        return new BRInfo(2, null, 29);
    }

    @Nullable
    public static BRInfo getInfo(String json){
        if(TextUtils.isEmpty(json)){
            return null;
        }

        return JsonUtils.fromJson(json, BRInfo.class);
    }

    public BRInfo(int from, String pkg){
        this.callFrom = from;
        this.pkgId = pkg;
        // callers 4 and 6 are not backups
        backup = callFrom != 4
            && callFrom != 6;
    }

    public BRInfo(int from, String pkg, int code){
        this(from, pkg);
        this.errCode = code;
    }

    public BRInfo(int from, String pkg, boolean isFree, String packageName, String deviceSn, String moveVersion) {
        this(from, pkg);
        this.isFree = isFree;
        this.packageName = packageName;
        this.deviceSn = deviceSn;
        this.moveVersion = moveVersion;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String toJson(){
        return JsonUtils.toJson(this);
    }

}
