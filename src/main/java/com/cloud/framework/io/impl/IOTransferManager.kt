/*
 * Gives the rest of the app one static entry point for transfers. Task, stop, query and listener
 * calls go straight to IOTransferScheduler. Processor and HTTP-callback registrations go to their
 * registries. init sets up the defaults: it starts the scheduler, registers HTTP callbacks and a
 * big-same-file processor, then gives LimitHelper the scheduler's running modules and installs
 * LimitHelper's checker as an interceptor. The class keeps no state of its own and checks no
 * arguments.
 */
package com.cloud.framework.io.impl

import account.manager.CloudAccountManager
import android.content.Context
import com.cloud.framework.io.api.IOTransferType
import com.cloud.framework.io.api.StopActionType
import com.cloud.framework.io.impl.scheduler.IOComponentListenerMgr
import com.cloud.framework.io.impl.scheduler.IOTransferScheduler
import com.heytap.cloud.sdk.stream.StreamSyncFileParams
import cloud.bralanix.CloudIoLog
import filetransfer.util.SelfBigFileProcessorRegistry
import app.transfer.http.TransferSelfHttpHelper
import app.transfer2.BetterThumbHttpInfo
import tp.CancelChecker
import app.transfer2.CustomThumbHttpInfo
import app.transfer2.FavoriteHttpInfo
import app.transfer2.ShareGalleryHttpInfo
import transfer.processor.SelfBigSameThumbFileProcessor
import transfer.IOComponentListener
import backuprestore.transfer.SelfHttpInfoProvider
import backuprestore.transfer.StorageEntryFilter
import backuprestore.transfer.StreamSyncGate
import backuprestore.transfer.TransferCounterFactory
import backuprestore.transfer.TransferFileParams
import backuprestore.transfer.TransferResultListener

class IOTransferManager {
    companion object{
        private const val TAG = "IOTransferServiceMrg"

        /**
         * Registers a new SelfBigSameThumbFileProcessor through the public adder, so every init
         * call gives the registry a fresh instance.
         */
        private fun initBigSameFileProcessor() {
            IOTransferManager.addBigSameFileProcessor(
                SelfBigSameThumbFileProcessor()
            )
        }

        /**
         * Each call creates new instances of all five callbacks and registers them in this order
         * through addHttpCallBack.
         */
        private fun initHttpCallBacks() {
            IOTransferManager.addHttpCallBack(CancelChecker())
            IOTransferManager.addHttpCallBack(BetterThumbHttpInfo())
            IOTransferManager.addHttpCallBack(CustomThumbHttpInfo())
            IOTransferManager.addHttpCallBack(ShareGalleryHttpInfo())
            IOTransferManager.addHttpCallBack(FavoriteHttpInfo())
        }
        /**
         * Returns nothing; the scheduler reports unfinished tasks for this module and transfer
         * type only through the listener.
         */
        fun queryUnFinishTask(
            module: String,
            ioTransferType: IOTransferType,
            getExistUnFinishTaskListener: TransferResultListener
        ) {
            IOTransferScheduler.getExistUnFinishTask(
                module,
                ioTransferType,
                getExistUnFinishTaskListener
            )
        }


        @JvmStatic
        fun init(context: Context) {
            CloudIoLog.warn(
                TAG,
                "init "
            )
            // The scheduler is initialized before its runningModules is read below and before any
            // interceptor is added to it.
            IOTransferScheduler.init(context)
            initHttpCallBacks()
            initBigSameFileProcessor()
            // LimitHelper receives the pending modules before createChecker runs, so the checker
            // is built after they are set.
            LimitHelper.setPendingModules(IOTransferScheduler.runningModules)
            addInterceptor(LimitHelper.createChecker())
        }

        @JvmStatic
        fun isRunning():Boolean{
            return IOTransferScheduler.isRunning()
        }

        fun removeModule(module:String){
            IOTransferScheduler.removeModule(module)
        }

        @JvmStatic
        fun registerComponentListener(ioComponentListener: IOComponentListener) {
            IOComponentListenerMgr.addListener(ioComponentListener)
        }

        fun addInterceptor(transferInterceptor: TransferCounterFactory) {
            IOTransferScheduler.addTransferInterceptor(transferInterceptor)
        }

        fun addBigSameFileProcessor(selfBigSameFileProcessor: StorageEntryFilter) {
            SelfBigFileProcessorRegistry.addProcessor(selfBigSameFileProcessor)
        }

        fun addHttpCallBack(transferSelfHttpCallBack: SelfHttpInfoProvider) {
            TransferSelfHttpHelper.registerCallback(transferSelfHttpCallBack)
        }

        fun registerFileTransferListener(module: String, fileTransferListener: StreamSyncGate) {
            IOTransferScheduler.registerListener(module, fileTransferListener)
        }

        @JvmStatic
        fun registerScheduler(){
            // Adds the IOTransferScheduler object itself as a logout listener on the account
            // manager singleton, so the scheduler gets logout callbacks.
            CloudAccountManager.getInstance().addLogoutListener(IOTransferScheduler)
        }

        /**
         * 根据 module 取消任务
         */
        fun stopTransfer(module: String, stopActionType: StopActionType) {
            // The third argument is always 0 for calls made from here.
            IOTransferScheduler.stopTransferFileByModule(
                module,
                stopActionType,
                0
            )
        }

        fun addTask(
            fileList: List<StreamSyncFileParams>,
            ioTransferType: IOTransferType,
            stopActionType: StopActionType
        ) {
            // Queues nothing itself. It builds file-list stop parameters with stopAll true and
            // count 0, leaves module empty, and hands them to the scheduler's stop.
            IOTransferScheduler.stop(
                TransferStopParams(
                    fileList,
                    stopActionType,
                    ioTransferType,
                    true,
                    0
                )
            )
        }

        fun addTransferFile(transferFileParams: TransferFileParams) {
            IOTransferScheduler.addTransferFile(
                transferFileParams
            )
        }

        /**
         * Counterpart of registerFileTransferListener; pass the same module and listener that were
         * registered.
         */
        fun removeFileTransferListener(module: String, fileTransferListener: StreamSyncGate) {
            IOTransferScheduler.unRegisterListener(module, fileTransferListener)
        }


    }
}
