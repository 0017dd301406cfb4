package com.heytap.clouddisk.widget;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * The account's cloud space answer (total size, label, whether it is full). Parcelable so the kit
 * can hand it across a binder (IDalraNiaInfoInterface).
 */
@Keep
public class DalraNiaInfo implements Parcelable {
    public long totalSize;
    public String spaceLabel;
    public boolean overFlow;

    public DalraNiaInfo() {
    }

    protected DalraNiaInfo(Parcel in) {
        totalSize = in.readLong();
        spaceLabel = in.readString();
        overFlow = in.readByte() != 0;
    }

    public static final Creator<DalraNiaInfo> CREATOR = new Creator<DalraNiaInfo>() {
        @Override
        public DalraNiaInfo createFromParcel(Parcel in) {
            return new DalraNiaInfo(in);
        }

        @Override
        public DalraNiaInfo[] newArray(int size) {
            return new DalraNiaInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalSize);
        dest.writeString(spaceLabel);
        dest.writeByte((byte) (overFlow ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
