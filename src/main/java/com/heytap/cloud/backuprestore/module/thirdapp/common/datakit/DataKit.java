package com.heytap.cloud.backuprestore.module.thirdapp.common.datakit;

/**
 * Combines the data access API with the engine lifecycle callbacks.
 */
public interface DataKit extends IDataKit, DataEngine {

}
