/*
 * Holds an account's profile: ssoid, account name, user name and country are fixed when it is
 * built and have getters only, while avatar URL and age class start out null and are filled in
 * later through their setters.
 */
package com.platform.usercenter.account.ams.ipc;

import androidx.annotation.Keep;

/**
 * The signed-in account's profile as the account SDK hands it out.
 */
@Keep
public class AcAccountInfo {
    private String ssoid;
    private String accountName;
    private String userName;
    private String country;
    private String avatarUrl;
    private String classifyByAge;

    /**
     * avatarUrl and classifyByAge are not taken here and stay null until setAvatarUrl or
     * setClassifyByAge runs.
     */
    public AcAccountInfo(String ssoid, String accountName, String userName, String country) {
        this.ssoid = ssoid;
        this.accountName = accountName;
        this.userName = userName;
        this.country = country;
    }

    public String getSsoid() {
        return ssoid;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getUserName() {
        return userName;
    }

    public String getCountry() {
        return country;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getClassifyByAge() {
        return classifyByAge;
    }

    public void setClassifyByAge(String classifyByAge) {
        this.classifyByAge = classifyByAge;
    }

    @Override
    public String toString() {
        // Prints account name, user name, country and age class only, so the ssoid and avatar URL
        // never appear in the text.
        return "AcAccountInfo{accountName='" + accountName + "', userName='" + userName
                + "', country='" + country + "', classifyByAge='" + classifyByAge + "'}";
    }
}
