/*
 * Parcelable message describing a secure-password event: the account ssoid, the password, an EVENT
 * kind and a trigger model string. SecureSecretActivity receives one as a sticky EventBus event,
 * may rewrite its kind after a save, and posts it again.
 */
package com.heytap.cloud.secure.securepassword;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PasswordEvent implements Parcelable {

    /**
     * writeToParcel stores a kind by name() and the Parcel constructor reads it back with valueOf.
     * Renaming a constant therefore changes the parcel form, and an unknown name makes valueOf
     * throw IllegalArgumentException.
     */
    public enum EVENT {
        CODE_BOOK,              // 触发验证安全口令
        PRIVATE_SAFE,           // 触发验证独立密码
        UPDATE_CODE_BOOK_SUCCESS,   // 更新安全口令对象成功
        UPDATE_PRIVATE_SAFE_SUCCESS,    // 更新保险箱独立密码成功
        UPDATE_CODE_BOOK_FAIL,      // 更新安全口令对象失败
        UPDATE_PRIVATE_SAFE_FAIL,   // 更新保险箱独立密码失败
        CHECK_PASSWORD_FAIL,    // 验证密码失败
        UPDATE_SWITCH_STATE,    // 修改开关状态
        PRIVACY_PASSWORD_CLOSE, // 如果独立密保为关闭状态
        SET_SAFE_PASSWORD_SUCCESS,
    }

    private String mSsoid;
    private String mPassword;
    private EVENT mEvent;
    private String triggerModel;
    public static final class PasswordEventBuilder {
        private EVENT event;

        public PasswordEventBuilder setEvent(EVENT event) {
            this.event = event;
            return this;
        }
    }

    /**
     * Package-private, so new instances come only from this package or from unparcelling through
     * CREATOR.
     */
    PasswordEvent(String pSsoid, String pPassword, EVENT event, String triggerModel) {
        mSsoid = pSsoid;
        mPassword = pPassword;
        mEvent = event;
        this.triggerModel = triggerModel;
    }

    public EVENT getEvent() {
        return mEvent;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getSsoid() {
        return mSsoid;
    }

    public String getTriggerModel() {
        return triggerModel;
    }

    /**
     * The only mutator. The activity uses it to turn CODE_BOOK into UPDATE_CODE_BOOK_SUCCESS or
     * UPDATE_CODE_BOOK_FAIL before posting the event again.
     */
    public void setEvent(EVENT event) {
        mEvent = event;
    }

    @Override
    public String toString() {
        // the password is masked so it never ends up in logs
        return "PasswordEvent{" +
                "mSsoid='" + mSsoid + '\'' +
                ", mPassword='***'" +
                ", mEvent=" + mEvent +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is ssoid, password, triggerModel, event. The Parcel constructor must read the
        // fields in exactly this order.
        dest.writeString(this.mSsoid);
        dest.writeString(this.mPassword);
        dest.writeString(this.triggerModel);
        // A null kind is written as a null string, and the Parcel constructor turns that back into
        // null.
        dest.writeString(this.mEvent == null ? null : this.mEvent.name());
    }

    protected PasswordEvent(Parcel in) {
        this.mSsoid = in.readString();
        this.mPassword = in.readString();
        this.triggerModel = in.readString();
        String event = in.readString();
        this.mEvent = event == null ? null : EVENT.valueOf(event);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<PasswordEvent> CREATOR = new Creator<PasswordEvent>() {
        @Override
        public PasswordEvent createFromParcel(Parcel source) {
            return new PasswordEvent(source);
        }

        @Override
        public PasswordEvent[] newArray(int size) {
            return new PasswordEvent[size];
        }
    };
}
