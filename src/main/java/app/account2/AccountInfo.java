/*
 * Holds one account's fields, filled through setters and read through getters. username, avatar,
 * status, resultMsg and resultCode have no setter in this class. toString prints most fields but
 * masks the token.
 */
package app.account2;

public class AccountInfo {

    private String userId;
    private String phone;
    private String email;
    private String nickname;
    private String avatar;
    private String token;
    /**
     * Defaults to false, so the empty AccountInfo returned on a timeout, or when no agent is set,
     * reads as signed out.
     */
    private boolean loggedIn;
    private String username;
    private String status;
    private String resultMsg;
    private String resultCode;
    private String lastError;

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLastError(String lastError) {
        this.lastError = lastError;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The token shows as *** when set and as null when absent, so a log line reveals only
        // whether one exists. phone, email, nickname and lastError are left out.
        return "{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", avatar='" + avatar + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", isLogin=" + loggedIn +
                ", status='" + status + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }
}
