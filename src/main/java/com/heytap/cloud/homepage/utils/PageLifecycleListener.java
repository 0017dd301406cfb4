/*
 * Callback pair for when a page is entered and when it is left.
 */
package com.heytap.cloud.homepage.utils;

public interface PageLifecycleListener {
    void onEnter();

    void onExit();

}
