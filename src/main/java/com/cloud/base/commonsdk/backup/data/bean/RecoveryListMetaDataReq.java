/*
 * Carries a recovery packet id and module names, the latter as one String.
 */
package com.cloud.base.commonsdk.backup.data.bean;

/**
 * 获取恢复模块数据结构
 */
public class RecoveryListMetaDataReq {
    String recoveryPacketId;
    String moduleNameList;
}
