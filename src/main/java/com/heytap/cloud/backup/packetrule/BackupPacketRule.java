/*
 * Models a backup packing rule: a version, package counts for automatic, manual and total backups,
 * and an integer cover type that getCoverType turns into the CoverType enum. Every field is a
 * plain int that stays 0 until its setter runs.
 */
package com.heytap.cloud.backup.packetrule;

import androidx.annotation.Keep;

/**
 * 备份文件打包规则.
 */
@Keep
public class BackupPacketRule {
    /**
     * 版本号
     */
    private int version;
    /**
     * 自动备份包总数量
     */
    private int autoPkgNum;
    /**
     * 手动备份包总数量
     */
    private int manualPkgNum;
    /**
     * 备份包总数量
     */
    private int totalPkgNum;

    /**
     * 打包覆盖策略
     */
    private int type;

    public int getAutoPkgNum() {
        return autoPkgNum;
    }

    /**
     * Delegates to CoverType.find, so an unrecognised type, including the default 0, comes back as
     * SPLIT rather than null.
     */
    public CoverType getCoverType() {
        return CoverType.find(type);
    }

    public int getManualPkgNum() {
        return manualPkgNum;
    }

    public int getTotalPkgNum() {
        return totalPkgNum;
    }

    /**
     * Returns the raw stored integer, unlike getCoverType, so a value other than 1 or 2 is still
     * visible here.
     */
    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public void setAutoPkgNum(int autoPkgNum) {
        this.autoPkgNum = autoPkgNum;
    }

    public void setManualPkgNum(int manualPkgNum) {
        this.manualPkgNum = manualPkgNum;
    }

    public void setTotalPkgNum(int totalPkgNum) {
        this.totalPkgNum = totalPkgNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "BackupPacketRule{" +
                "version=" + version +
                ", autoPkgNum=" + autoPkgNum +
                ", manualPkgNum=" + manualPkgNum +
                ", totalPkgNum=" + totalPkgNum +
                ", type=" + type +
                '}';
    }


    /**
     * 打包覆盖策略
     */
    public enum CoverType {
        MERGE(1), SPLIT(2);

        private int type;

        CoverType(int type) {
            this.type = type;
        }

        /**
         * Linear scan over the two constants; for example, 1 gives MERGE, 2 gives SPLIT and 7
         * falls through to the default below.
         */
        public static CoverType find(int type) {
            for (CoverType coverType : values()) {
                if (type == coverType.type) {
                    return coverType;
                }
            }
            return SPLIT;
        }
    }
}
