/*
 * Extends the upload request with a scene number and a user id, alongside the inherited switch
 * list and post time.
 */
package com.heytap.cloud.peldavan.report;

import androidx.annotation.Keep;

/**
 * Request body for reporting switch states.
 */
@Keep
public class PelnoVanSwitchRequest extends PeldaVanUploadRequest {

    private int scene;
    private String userId;

    public int getScene() {
        return this.scene;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
