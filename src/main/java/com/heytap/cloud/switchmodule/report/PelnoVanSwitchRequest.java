/*
 * The body for reportSwitchWithNoToken: the inherited post time and "switchs" list plus a user id
 * and a scene.
 */
package com.heytap.cloud.switchmodule.report;

import androidx.annotation.Keep;

@Keep
public class PelnoVanSwitchRequest extends PeldaVanUploadRequest {

    private String userId;
    private int scene;

    public int getScene() {
        return scene;
    }

    public String getUserId() {
        return userId;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
