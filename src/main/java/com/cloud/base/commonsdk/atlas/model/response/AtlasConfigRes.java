/*
 * Holds seven numeric limits with getters, setters and a toString that prints all of them; each
 * field starts at a fixed default, so a getter returns that default until its setter is called.
 */
package com.cloud.base.commonsdk.atlas.model.response;

import androidx.annotation.Keep;

@Keep
public class AtlasConfigRes {

    /**
     * These initial values are what a freshly constructed instance reports; a setter replaces one
     * field without touching the others, and nothing checks that a new value is positive or in
     * range.
     */
    private int maxAtlas = 200;
    private int maxInvite = 19;
    private int maxInviteOneDay = 200;
    private int upload = 100;
    /**
     * uploadSize is the only long here; the class does no unit conversion, so callers must agree
     * on what unit the number is in.
     */
    private long uploadSize = 1024;
    private int maxMember = 20;
    private int maxItem = 10000;

    public int getMaxAtlas() {
        return maxAtlas;
    }

    public int getMaxInvite() {
        return maxInvite;
    }

    public int getMaxInviteOneDay() {
        return maxInviteOneDay;
    }

    public int getMaxItem() {
        return maxItem;
    }

    public int getMaxMember() {
        return maxMember;
    }

    public int getUpload() {
        return upload;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public void setMaxAtlas(int maxAtlas) {
        this.maxAtlas = maxAtlas;
    }

    public void setMaxInvite(int maxInvite) {
        this.maxInvite = maxInvite;
    }

    public void setMaxInviteOneDay(int maxInviteOneDay) {
        this.maxInviteOneDay = maxInviteOneDay;
    }

    public void setMaxItem(int maxItem) {
        this.maxItem = maxItem;
    }

    public void setMaxMember(int maxMember) {
        this.maxMember = maxMember;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    @Override
    public String toString() {
        return "AtlasConfigRes{" +
                "maxAtlas=" + maxAtlas +
                ", maxInvite=" + maxInvite +
                ", maxInviteOneDay=" + maxInviteOneDay +
                ", upload=" + upload +
                ", uploadSize=" + uploadSize +
                ", maxMember=" + maxMember +
                ", maxItem=" + maxItem +
                '}';
    }
}
