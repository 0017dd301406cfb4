/*
 * Mutable holder for a module's name, space size (starting at 1), index and color.
 */
package com.nearme.dalnetia.data;

public class ModuleSpaceEntity {

    public String mModuleName;
    public long mSpaceSize = 1;
    public int mItemIndex;
    public int colorRes;
}
