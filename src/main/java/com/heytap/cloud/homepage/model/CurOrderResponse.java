/*
 * A data holder with a single flag that says whether renewal management should be shown, plus a
 * toString for logging. @Keep stops code shrinking from removing or renaming it.
 */
package com.heytap.cloud.homepage.model;

import androidx.annotation.Keep;

@Keep
public class CurOrderResponse {

    private boolean showRenewalManage;

    public boolean isShowRenewalManage() {
        return showRenewalManage;
    }

    public void setShowRenewalManage(boolean showRenewalManage) {
        this.showRenewalManage = showRenewalManage;
    }

    @Override
    public String toString() {
        return "CurOrderResponse{" +
                "showRenewalManage=" + showRenewalManage +
                '}';
    }
}
