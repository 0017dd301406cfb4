/*
 * One sync module the cloud can offer, carried between apps as a Parcelable. Instances are built
 * through Builder or rebuilt from a Parcel by CREATOR, because module name and support have no
 * public setters. writeToParcel and createFromParcel must read and write the same fields in the
 * same order.
 */
package com.heytap.cloud.sdk.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sync module the cloud supports: its name, the package whose data it syncs and whether it is
 * supported here. Handed to other apps in a Bundle (sync_support_modules), hence Parcelable.
 */
public class SupportModule implements Parcelable {
    /**
     * Set only through Builder or CREATOR, since no public setter exists for it.
     */
    private String moduleName;
    private String pkgName;
    private boolean support;

    public String getModuleName() {
        return moduleName;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public boolean isSupport() {
        return support;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is module name, package name, then support as an int, and createFromParcel reads
        // them back in exactly this order.
        dest.writeString(moduleName);
        dest.writeString(pkgName);
        dest.writeInt(support ? 1 : 0);
    }

    public static final Creator<SupportModule> CREATOR = new Creator<SupportModule>() {
        @Override
        public SupportModule createFromParcel(Parcel in) {
            SupportModule module = new SupportModule();
            module.moduleName = in.readString();
            module.pkgName = in.readString();
            // Any non-zero int reads as supported, matching the 1/0 written above.
            module.support = in.readInt() != 0;
            return module;
        }

        @Override
        public SupportModule[] newArray(int size) {
            return new SupportModule[size];
        }
    };

    public static class Builder {
        /**
         * Each builder wraps a single instance, so build returns that same object every time and
         * later setters still change it.
         */
        private final SupportModule module = new SupportModule();

        public Builder setModuleName(String moduleName) {
            module.moduleName = moduleName;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            module.pkgName = pkgName;
            return this;
        }

        public Builder setSupport(boolean support) {
            module.support = support;
            return this;
        }

        public SupportModule build() {
            return module;
        }
    }
}
