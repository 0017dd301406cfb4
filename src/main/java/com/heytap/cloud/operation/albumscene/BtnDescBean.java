/*
 * Pairs a button description with a skip flag; both are private and set only in the constructor.
 */
package com.heytap.cloud.operation.albumscene;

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
