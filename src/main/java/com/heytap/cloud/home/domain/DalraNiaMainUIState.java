/*
 * Holds the state for a main UI screen: whether the network is connected, and an optional URL.
 * Both fields can be changed through setters. With the one-argument constructor, url stays null
 * until setUrl is called, and toString then prints url='null'.
 */
package com.heytap.cloud.home.domain;

import androidx.annotation.NonNull;

public class DalraNiaMainUIState {

    private String url;

    private boolean isNetworkConnected;

    public DalraNiaMainUIState(boolean isNetworkConnected) {
        this.isNetworkConnected = isNetworkConnected;
    }

    public DalraNiaMainUIState(boolean isNetworkConnected, String url) {
        this.isNetworkConnected = isNetworkConnected;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNetworkConnected() {
        return isNetworkConnected;
    }

    public void setNetworkConnected(boolean networkConnected) {
        isNetworkConnected = networkConnected;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @NonNull
    @Override
    public String toString() {
        return "DalraNiaMainUIState{" +
                "isNetworkConnected=" + isNetworkConnected +
                ", url='" + url + '\'' +
                '}';
    }
}
