/*
 * Button text and jump flag that packageData serializes to JSON for the notification's right
 * button.
 */
package com.cloud.base.commonsdk.protocol.albumscene;

public class BtnDescBean {
    /**
     * 当前页面的按钮文字
     */
    private String btnDesc;

    /**
     * 是否需要共外面跳转
     */
    private boolean needSkip;

    public BtnDescBean(String btnDesc, boolean needSkip) {
        this.btnDesc = btnDesc;
        this.needSkip = needSkip;
    }
}
