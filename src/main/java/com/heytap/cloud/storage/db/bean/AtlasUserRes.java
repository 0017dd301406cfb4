/*
 * A serializable pair of user id and user name with plain getters and setters. @Keep stops code
 * shrinking from removing or renaming its members.
 */
package com.heytap.cloud.storage.db.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 图集用户资源 (the owner of a shared atlas)
 */
@Keep
public class AtlasUserRes implements Serializable {
    protected String userId;
    protected String userName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
