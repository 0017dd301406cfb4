/*
 * Wraps a list of NavViewBean so the whole list can be parcelled or serialized; the list is its
 * only state.
 */
package com.nearme.dalnetia.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class NavViewParcelable implements Serializable, Parcelable {
    private ArrayList<NavViewBean> navViewBeans;

    public NavViewParcelable(ArrayList<NavViewBean> navViewBeans) {
        this.navViewBeans = navViewBeans;
    }

    public NavViewParcelable() {
    }

    /**
     * Builds each element with NavViewBean.CREATOR; a list that was written as null comes back
     * null rather than empty.
     */
    protected NavViewParcelable(Parcel in) {
        this.navViewBeans = in.createTypedArrayList(NavViewBean.CREATOR);
    }

    public static final Creator<NavViewParcelable> CREATOR = new Creator<NavViewParcelable>() {
        @Override
        public NavViewParcelable createFromParcel(Parcel in) {
            return new NavViewParcelable(in);
        }

        @Override
        public NavViewParcelable[] newArray(int size) {
            return new NavViewParcelable[size];
        }
    };

    public void setNavViewBeans(ArrayList<NavViewBean> navViewBeans) {
        this.navViewBeans = navViewBeans;
    }

    public ArrayList<NavViewBean> getNavViewBeans() {
        return navViewBeans;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes a count and then each bean; a null list is written as the -1 marker, which
        // createTypedArrayList reads back as null.
        dest.writeTypedList(this.navViewBeans);
    }

    /**
     * Replaces the current list with a fresh one read from the Parcel.
     */
    public void readFromParcel(Parcel source) {
        this.navViewBeans = source.createTypedArrayList(NavViewBean.CREATOR);
    }
}
