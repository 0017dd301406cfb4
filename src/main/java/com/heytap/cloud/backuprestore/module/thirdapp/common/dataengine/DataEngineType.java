/*
 * Lists the two backup data engines, each holding a string name, equal to the constant's own name,
 * that getEngineName returns.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common.dataengine;

/**
 * 类    名：DataEngineType
 * 功能描述：备份引擎相关类型
 */
public enum DataEngineType {
    APP_DATA_SERVICE("APP_DATA_SERVICE"),
    BMS("BMS");

    private String type;

    private DataEngineType(String type) {
        this.type = type;
    }

    public String getEngineName() {
        return type;
    }
}
