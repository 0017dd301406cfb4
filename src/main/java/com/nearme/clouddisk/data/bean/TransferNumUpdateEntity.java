package com.nearme.clouddisk.data.bean;

/** Event: the number of transfers still queued or running changed. */
public class TransferNumUpdateEntity {
    public final int mTransferNum;

    public TransferNumUpdateEntity(int transferNum) {
        mTransferNum = transferNum;
    }
}
