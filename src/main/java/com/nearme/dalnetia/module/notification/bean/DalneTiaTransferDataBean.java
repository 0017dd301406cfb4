/*
 * Carries a list of transfer view data together with a status code and a type code, all set in the
 * constructor and changeable through setters.
 */
package com.nearme.dalnetia.module.notification.bean;

import com.heytap.cloud.disk.feedview.viewdata.DalneTiaTransferViewData;

import java.util.List;

public class DalneTiaTransferDataBean {
    /**
     * The list is stored and returned by reference, not copied, so changes made by the caller or
     * by a getter user show up here.
     */
    private List<DalneTiaTransferViewData> transferData = null;
    /**
     * The -1 initialisers are always overwritten, because the only constructor assigns every
     * field; -1 appears only when it is passed in.
     */
    private int transferStatus = -1;
    private int transferType = -1;

    public DalneTiaTransferDataBean(List<DalneTiaTransferViewData> transferData, int transferStatus, int transferType) {
        this.transferData = transferData;
        this.transferStatus = transferStatus;
        this.transferType = transferType;
    }


    public List<DalneTiaTransferViewData> getTransferData() {
        return transferData;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferData(List<DalneTiaTransferViewData> transferData) {
        this.transferData = transferData;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }
}
