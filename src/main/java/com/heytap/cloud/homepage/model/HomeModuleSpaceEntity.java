/*
 * A value holder for one module's space entry: display name, color resource, size, module name and
 * item index, all kept in public mutable fields. Two entries are equal only when all five fields
 * match, and hashCode uses the same five fields.
 */
package com.heytap.cloud.homepage.model;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class HomeModuleSpaceEntity {
    public String displayName;

    public int colorRes;

    /**
     * Starts at 1, not 0, when it is never set.
     */
    public long mSpaceSize = 1;

    public String mModuleName;

    public int mItemIndex;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HomeModuleSpaceEntity that = (HomeModuleSpaceEntity) o;
        return mSpaceSize == that.mSpaceSize
                && colorRes == that.colorRes
                && mItemIndex == that.mItemIndex
                && Objects.equals(mModuleName, that.mModuleName)
                && Objects.equals(displayName, that.displayName);
    }

    @Override
    public int hashCode() {
        // Changing a field after the object is put into a hash-based collection changes its hash,
        // so the collection can no longer find it.
        return Objects.hash(mSpaceSize, mModuleName, colorRes, mItemIndex, displayName);
    }
}
