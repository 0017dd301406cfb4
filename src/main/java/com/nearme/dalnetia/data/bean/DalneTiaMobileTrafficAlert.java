/*
 * Pairs an Activity with a hide flag as one mutable object. The constructor sets both, each setter
 * replaces one field, and no field is checked for null.
 */
package com.nearme.dalnetia.data.bean;

import android.app.Activity;

public class DalneTiaMobileTrafficAlert {
    private Activity mClass;

    private boolean mIsHide;

    public DalneTiaMobileTrafficAlert(Activity aClass, boolean isHide) {
        mClass = aClass;
        mIsHide = isHide;
    }

    public Activity getmClass() {
        return mClass;
    }

    public boolean ismIsHide() {
        return mIsHide;
    }

    public void setmClass(Activity mClass) {
        this.mClass = mClass;
    }

    public void setmIsHide(boolean mIsHide) {
        this.mIsHide = mIsHide;
    }
}
