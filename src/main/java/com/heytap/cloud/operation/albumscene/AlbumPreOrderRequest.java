/*
 * Bundles a package id, activity id, country code, currency name and count into a pre-order
 * request; the private fields are set only by the constructor and have no getters.
 */
package com.heytap.cloud.operation.albumscene;

import androidx.annotation.Keep;

@Keep
public class AlbumPreOrderRequest {

    private String packageId;

    private String activityId;

    private String countryCode;

    private String currencyName;

    private int count;

    /**
     * Stores each argument as given, with no null or range checks.
     */
    public AlbumPreOrderRequest(String packageId, String activityId, String countryCode, String currencyName, int count) {
        this.packageId = packageId;
        this.activityId = activityId;
        this.countryCode = countryCode;
        this.currencyName = currencyName;
        this.count = count;
    }
}
