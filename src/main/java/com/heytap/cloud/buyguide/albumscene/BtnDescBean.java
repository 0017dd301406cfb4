/*
 * Holds a button label and whether pressing it should jump elsewhere, set only through the
 * constructor.
 */
package com.heytap.cloud.buyguide.albumscene;

import androidx.annotation.Keep;

@Keep
public class BtnDescBean {
    private String btnDesc;
    private boolean needSkip;

    public BtnDescBean(String btnDesc, boolean needSkip) {
        this.btnDesc = btnDesc;
        this.needSkip = needSkip;
    }
}
