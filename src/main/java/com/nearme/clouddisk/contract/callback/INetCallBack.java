package com.nearme.clouddisk.contract.callback;

/** Outcome of a disk request: how many files it took on, or why it failed. */
public interface INetCallBack {
    void onSuccess(int fileCount);

    void onFailed(String errMsg);
}
