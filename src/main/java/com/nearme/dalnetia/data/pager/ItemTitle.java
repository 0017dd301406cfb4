/*
 * Holds an immutable title given either as a resource id or as a literal string. The one-argument
 * constructors leave the unused form at 0 or null, which is how a reader can tell which form is
 * set.
 */
package com.nearme.dalnetia.data.pager;

public class ItemTitle {

    private final int mTitleRes;
    private final String mTitle;

    public ItemTitle(int mTitleRes) {
        this(mTitleRes, null);
    }

    public String getTitle() {
        return this.mTitle;
    }

    public int getTitleRes() {
        return this.mTitleRes;
    }

    public ItemTitle( String title) {
        this.mTitle = title;
        this.mTitleRes = 0;
    }

    public ItemTitle(int titleRes, String title) {
        this.mTitleRes = titleRes;
        this.mTitle = title;
    }

}
