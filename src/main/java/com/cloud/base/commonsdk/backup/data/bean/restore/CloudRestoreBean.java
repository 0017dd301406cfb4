/*
 * Holds a resource id, a name and a background color id for one restore entry, with plain getters
 * and setters; the two-argument constructor leaves the color id at 0.
 */
package com.cloud.base.commonsdk.backup.data.bean.restore;

public class CloudRestoreBean {
    private int resId;
    private String name;
    private int bgColorId;

    public CloudRestoreBean(int resId, String name) {
        this.resId = resId;
        this.name = name;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    public void setBgColorId(int bgColorId) {
        this.bgColorId = bgColorId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public CloudRestoreBean(int resId, String name, int bgColorId) {
        this.resId = resId;
        this.name = name;
        this.bgColorId = bgColorId;
    }
}
