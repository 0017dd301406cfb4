/*
 * Maps integer transfer status codes to enum constants and back. Each constant stores its code,
 * getStatus returns it, and getTransferStatus finds a constant by searching values() in order.
 */
package com.heytap.cloud.download.manager;

public enum Constants$TransferStatus {
    PENDING(0),
    TRANSFERRING(1),
    PAUSED(2),
    CANCELED(3),
    FAILED(4),
    SUCCESS(5);

    private final int status;

    private Constants$TransferStatus(int status) {
        this.status = status;
    }

    public static Constants$TransferStatus getTransferStatus(int statusValue) {
        Constants$TransferStatus[] statuses = values();
        int length = statuses.length;

        for(int index = 0; index < length; ++index) {
            Constants$TransferStatus transferStatus = statuses[index];
            if (transferStatus.getStatus() == statusValue) {
                return transferStatus;
            }
        }

        // Any code with no matching constant, such as -1 or 6, returns SUCCESS rather than null.
        return SUCCESS;
    }

    public int getStatus() {
        return this.status;
    }
}
