package com.heytap.cloud.download.manager;

/** Shared values of the synced-data download: the states a download record goes through. */
public final class Constants {

    private Constants() {
    }

    /** A record's transfer_status codes (this enum is their one copy). */
    public enum TransferStatus {
        PENDING(0),
        TRANSFERRING(1),
        PAUSED(2),
        CANCELED(3),
        FAILED(4),
        SUCCESS(5);

        private final int status;

        TransferStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        /** The state stored as the given value; a code that matches none falls back to SUCCESS. */
        public static TransferStatus getTransferStatus(int status) {
            for (TransferStatus s : values()) {
                if (s.status == status) {
                    return s;
                }
            }
            return SUCCESS;
        }
    }
}
