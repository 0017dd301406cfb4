package com.cloud.framework.io.impl.scheduler

import com.cloud.framework.io.api.IOTransferType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams

/**
 * The files a DELETE message removes: they are stopped first (as a manual stop of their transfer
 * type), then their cache files and task rows are deleted.
 */
class DeleteParam(val type: IOTransferType?, val files: List<StreamSyncFileParams>)
