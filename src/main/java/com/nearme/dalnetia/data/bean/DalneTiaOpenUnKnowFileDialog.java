/*
 * Carries an Activity, a Uri and an open flag together as one mutable object. The constructor
 * takes them in that order, setters can replace any of them later, and nothing is checked for
 * null.
 */
package com.nearme.dalnetia.data.bean;

import android.app.Activity;
import android.net.Uri;

public class DalneTiaOpenUnKnowFileDialog {

    private Activity mClass;

    private Uri mUri;

    private boolean mOpenFlag;

    public DalneTiaOpenUnKnowFileDialog(Activity mClass, Uri mUri, boolean openFlag) {
        this.mClass = mClass;
        this.mUri = mUri;
        this.mOpenFlag = openFlag;
    }

    public Activity getmClass() {
        return mClass;
    }

    public Uri getmUri() {
        return mUri;
    }

    public boolean ismOpenFlag() {
        return mOpenFlag;
    }

    public void setmClass(Activity mClass) {
        this.mClass = mClass;
    }

    public void setmOpenFlag(boolean mOpenFlag) {
        this.mOpenFlag = mOpenFlag;
    }

    public void setmUri(Uri mUri) {
        this.mUri = mUri;
    }
}
