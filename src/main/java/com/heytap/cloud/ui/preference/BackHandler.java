package com.heytap.cloud.ui.preference;

/** A screen that decides itself what going back does (a web page may go back in its own history first). */
public interface BackHandler {
    void onBack();
}
