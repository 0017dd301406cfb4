/*
 * Pairs an Activity with a name so both travel together as one object; either can be replaced
 * later through its setter, and neither is checked for null.
 */
package com.nearme.dalnetia.data.bean;

import android.app.Activity;

public class DalneTiaInstallApkDialog {
    private Activity mClass;

    private String mName;

    public DalneTiaInstallApkDialog(Activity aClass, String name) {
        mClass = aClass;
        mName = name;
    }

    public Activity getmClass() {
        return mClass;
    }

    public String getmName() {
        return mName;
    }

    public void setmClass(Activity mClass) {
        this.mClass = mClass;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }
}
