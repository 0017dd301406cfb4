/*
 * Carries the arguments for one stop request, built by file list, by module, or by type alone. The
 * base constructor sets the vals, and the two delegating ones then set fileList or module.
 * Otherwise fileList stays null and module stays empty.
 */
package com.cloud.framework.io.impl

import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.StopActionType
import com.heytap.cloud.sdk.stream.StreamSyncFileParams

class TransferStopParams {
    val stopActionType:StopActionType
    var fileList:List<StreamSyncFileParams> ?= null
        private set
    var module:String = ""
        private set
    val ioTransferType: IOTransferType?

    var transferTypes: List<IOTransferType> = mutableListOf(IOTransferType.MSG_UPLOAD, IOTransferType.MSG_DOWNLOAD)
        private set
    val stopAll :Boolean
    val count: Int

    constructor(fileList:List<StreamSyncFileParams>, stopActionType: StopActionType, type: IOTransferType?, stopAll:Boolean, count:Int) : this(
        stopActionType, type, stopAll, count) {
        this.fileList = fileList
    }

    /**
     * A module stop always has a null type and stopAll set to true.
     */
    constructor(module: String, stopActionType: StopActionType, count :Int) : this(stopActionType, null, true, count) {
        this.module = module
    }

    constructor(stopActionType: StopActionType, ioTransferType: IOTransferType?, stopAll :Boolean, count :Int) {
        this.stopActionType = stopActionType
        this.ioTransferType = ioTransferType
        this.stopAll = stopAll
        this.count = count
    }

}
