/*
 * Holds an immutable menu entry with an optional title and an optional icon. Each one-argument
 * constructor passes to the two-argument constructor and leaves the other part null.
 */
package com.nearme.dalnetia.data.pager;

import android.graphics.drawable.Drawable;

public class ItemMenu {

    private final Drawable mIcon;
    private final String mTitle;

    public ItemMenu(String title) {
        this(title, null);
    }

    public ItemMenu(Drawable icon) {
        this(null, icon);
    }

    public Drawable getIcon() {
        return this.mIcon;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public ItemMenu(String title,  Drawable drawable) {
        this.mTitle = title;
        this.mIcon = drawable;
    }
}
