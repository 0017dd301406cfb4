/*
 * Describes a menu either by a resource id or by a list of ItemMenu entries. Each constructor
 * leaves the unused part at 0 or null.
 */
package com.nearme.dalnetia.data.pager;

import java.util.Arrays;
import java.util.List;

public class ItemMenus {

    private final int mMenuRes;
    private final List<ItemMenu> mMenus;

    public ItemMenus(int menuRes) {
        this(menuRes, null);
    }

    public int getMenuRes() {
        return this.mMenuRes;
    }

    public List<ItemMenu> getMenus() {
        return this.mMenus;
    }

    /**
     * Arrays.asList returns a fixed-size one-element list, so add or remove on getMenus() throws
     * UnsupportedOperationException.
     */
    public ItemMenus(ItemMenu itemMenu) {
        this.mMenuRes = 0;
        this.mMenus = Arrays.asList(itemMenu);
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through getMenus.
     */
    public ItemMenus( List<ItemMenu> list) {
        this(0, list);
    }

    public ItemMenus(int menuRes,  List<ItemMenu> list) {
        this.mMenuRes = menuRes;
        this.mMenus = list;
    }

}
