/*
 * Carries a password-related event, with an ssoid, a password and extra text, across Android
 * Parcel boundaries. Instances come from the package-private constructor, from
 * PasswordEventBuilder, or from CREATOR when a parcel is read. The event type can be changed
 * afterwards through setEvent().
 */
package com.cloud.base.commonsdk.securepassword;

import android.os.Parcel;
import android.os.Parcelable;

public class PasswordEvent implements Parcelable {
    public static final Creator<PasswordEvent> CREATOR = new Creator<PasswordEvent>() {
        @Override
        public PasswordEvent createFromParcel(Parcel in) {
            return new PasswordEvent(in);
        }

        @Override
        public PasswordEvent[] newArray(int size) {
            return new PasswordEvent[size];
        }
    };

    private String ssoid;
    private String password;
    private EVENT event;
    private String extra;

    PasswordEvent(String ssoid, String password, EVENT event, String extra) {
        this.ssoid = ssoid;
        this.password = password;
        this.event = event;
        this.extra = extra;
    }

    public EVENT getEvent() {
        return event;
    }

    public void setEvent(EVENT event) {
        this.event = event;
    }

    @Override
    public String toString() {
        // extra is left out of this text.
        return "PasswordEvent{" +
                "mSsoid='" + ssoid + '\'' +
                ", mPassword='" + password + '\'' +
                ", mEvent=" + event +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order ssoid, password, extra, event must match the read order in the parcel
        // constructor.
        dest.writeString(ssoid);
        dest.writeString(password);
        dest.writeString(extra);
        // A null event is written as -1. Otherwise its enum ordinal is written, and the parcel
        // constructor maps it back through EVENT.values().
        dest.writeInt(event == null ? -1 : event.ordinal());
    }

    protected PasswordEvent(Parcel in) {
        ssoid = in.readString();
        password = in.readString();
        extra = in.readString();
        int eventOrdinal = in.readInt();
        // An ordinal outside EVENT.values() throws ArrayIndexOutOfBoundsException, for example 11
        // with the eleven constants defined.
        event = eventOrdinal == -1 ? null : EVENT.values()[eventOrdinal];
    }

    /**
     * Only the event can be set, so build() always gives a null ssoid, password and extra.
     */
    public static final class PasswordEventBuilder {
        private String ssoid;
        private String password;
        private EVENT event;
        private String extra;

        public PasswordEvent build() {
            return new PasswordEvent(ssoid, password, event, extra);
        }

        public PasswordEventBuilder setEvent(EVENT event) {
            this.event = event;
            return this;
        }
    }


    /**
     * Parcels store these constants by ordinal, so reordering or inserting constants changes which
     * event an already-written ordinal decodes to.
     */
    public enum EVENT {
        CODE_BOOK,
        PRIVATE_SAFE,
        UPDATE_CODE_BOOK_SUCCESS,
        UPDATE_PRIVATE_SAFE_SUCCESS,
        UPDATE_CODE_BOOK_FAIL,
        UPDATE_PRIVATE_SAFE_FAIL,
        CHECK_PASSWORD_SUCCESS,
        CHECK_PASSWORD_FAIL,
        UPDATE_SWITCH_STATE,
        PRIVACY_PASSWORD_CLOSE,
        SET_SAFE_PASSWORD_SUCCESS,
    }
}
