/*
 * Plain holder of six device and store version strings (brand, model, Android version and name, OS
 * version, market version), with a getter and setter for each and a readable toString.
 */
package com.heytap.cloud.backuprestore.module.base.util;

import androidx.annotation.Keep;

@Keep
public class AppMarketUserAgentInfo {
    /**
     * All six fields start as null and stay null until their setters are called; nothing here
     * checks or trims the values.
     */
    private String brand;
    private String model;
    private String androidVersion;
    private String androidVersionName;
    private String colorOsVersion;
    private String marketVersion;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidVersionName() {
        return androidVersionName;
    }

    public String getBrand() {
        return brand;
    }

    public String getColorOsVersion() {
        return colorOsVersion;
    }

    public String getMarketVersion() {
        return marketVersion;
    }

    public String getModel() {
        return model;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setAndroidVersionName(String androidVersionName) {
        this.androidVersionName = androidVersionName;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setColorOsVersion(String colorOsVersion) {
        this.colorOsVersion = colorOsVersion;
    }

    public void setMarketVersion(String marketVersion) {
        this.marketVersion = marketVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        // Every value is printed between single quotes, so an unset field shows as 'null' instead
        // of being left out.
        return "AppMarketUserAgentInfo{" +
                "brand='" + brand + '\'' +
                ", model='" + model + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", androidVersionName='" + androidVersionName + '\'' +
                ", colorOsVersion='" + colorOsVersion + '\'' +
                ", marketVersion='" + marketVersion + '\'' +
                '}';
    }
}
