/*
 * Mutable result of an apply request: whether the server was reached, whether space is available,
 * and the space id. A new instance reports false, false and a null space id until the setters run.
 */
package com.cloud.base.commonsdk.backup.data.bean;

public class ApplyResultBean {

    boolean connectServerSucess = false;
    boolean hasSpace = false;
    String spaceId = null;

    public String getSpaceId() {
        return spaceId;
    }

    public boolean isConnectServerSucess() {
        return connectServerSucess;
    }

    public boolean isHasSpace() {
        return hasSpace;
    }

    public void setConnectServerSucess(boolean connectServerSucess) {
        this.connectServerSucess = connectServerSucess;
    }

    public void setHasSpace(boolean hasSpace) {
        this.hasSpace = hasSpace;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
