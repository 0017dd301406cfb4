// Stand-in for the app market's download SDK (not served by any registry): the states of a market download.
package com.heytap.market.external.download.api;

public enum MarketDownloadStatus {
    UNINITIALIZED(0), PREPARE(1), STARTED(2), PAUSED(3), RESERVED(4), FAILED(5), FINISHED(6), INSTALLING(7), INSTALLED(8), UPDATE(9);

    private final int index;

    MarketDownloadStatus(int index) {
        this.index = index;
    }

    public int index() {
        return index;
    }
}
