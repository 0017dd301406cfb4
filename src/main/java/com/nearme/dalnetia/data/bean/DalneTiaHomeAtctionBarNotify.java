/*
 * Bundles action bar state into one mutable object with getters and setters: an edit flag, a
 * drawable resource id, a select value and a move flag. The fields are package-private, so code in
 * the same package can also read them directly.
 */
package com.nearme.dalnetia.data.bean;

public class DalneTiaHomeAtctionBarNotify {
    int mDrawableRes;
    boolean mIsEditMode;
    boolean mIsEnbleMove;
    int mSelect;

    public int getmDrawableRes() {
        return mDrawableRes;
    }

    public int getmSelect() {
        return mSelect;
    }

    public boolean ismIsEditMode() {
        return mIsEditMode;
    }

    public boolean ismIsEnbleMove() {
        return mIsEnbleMove;
    }

    public void setmDrawableRes(int mDrawableRes) {
        this.mDrawableRes = mDrawableRes;
    }

    public void setmIsEditMode(boolean mIsEditMode) {
        this.mIsEditMode = mIsEditMode;
    }

    public void setmIsEnbleMove(boolean mIsEnbleMove) {
        this.mIsEnbleMove = mIsEnbleMove;
    }

    public void setmSelect(int mSelect) {
        this.mSelect = mSelect;
    }

    /**
     * The arguments come in a different order from the field declarations: edit flag first, then
     * drawable, select, and the move flag last.
     */
    public DalneTiaHomeAtctionBarNotify(boolean mIsEditMode, int mDrawableRes, int mSelect, boolean mIsEnbleMove) {
        this.mIsEditMode = mIsEditMode;
        this.mDrawableRes = mDrawableRes;
        this.mSelect = mSelect;
        this.mIsEnbleMove = mIsEnbleMove;
    }
}
