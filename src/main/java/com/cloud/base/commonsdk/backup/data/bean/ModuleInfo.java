/*
 * Describes a module with a name, package name, title, id list, order, update time, and checked,
 * sub and disabled flags, plus an int sync state. addId creates the id list on first use and
 * appends to it. toJson serializes the whole object through GsonUtil, and toString prints every
 * field. Implementing Serializable lets instances be written with Java serialization.
 */
package com.cloud.base.commonsdk.backup.data.bean;

import com.heytap.cloud.commonbase.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ModuleInfo implements Serializable {
    private boolean isChecked;
    private boolean isSub;
    private boolean isDisable = false;
    /**
     * A boxed Integer defaulting to Integer.MIN_VALUE, so an unset order sorts before every real
     * one in ascending numeric order. setOrder(null) is accepted, and getOrder then returns null.
     */
    private Integer order = Integer.MIN_VALUE;
    /**
     * The sync state is an int defaulting to 0, not a boolean; this class defines no other values
     * for it.
     */
    private int isSync = 0;
    private List<String> ids;
    private long updateTime;
    private String moduleName;
    private String pkgName;
    private String title;

    public ModuleInfo() {
    }

    /**
     * Creates the list lazily and accepts duplicate and null ids. It returns the live list, not a
     * copy, so changes made to the returned list change this object.
     */
    public List<String> addId(String id) {
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.add(id);
        return ids;
    }

    public List<String> getIds() {
        return ids;
    }

    public int getIsSync() {
        return isSync;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Integer getOrder() {
        return order;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    /**
     * Replaces the list reference, so later addId calls append to the list passed in. That throws
     * if the list is immutable.
     */
    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setSub(boolean sub) {
        isSub = sub;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String toJson() {
        return GsonUtil.toJson2(this);
    }

    @Override
    public String toString() {
        return "ModuleInfo{moduleName='" + moduleName + "', ids=" + ids + ", pkgName='" + pkgName + "', title='" + title + "', isChecked=" + isChecked + ", order=" + order + ", isSub=" + isSub + ", updateTime=" + updateTime + ", isSync=" + isSync + ", isDisable=" + isDisable + '}';
    }
}
