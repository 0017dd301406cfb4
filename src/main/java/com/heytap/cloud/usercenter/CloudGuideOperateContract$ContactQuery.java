/*
 * Parcelable holder for a contact query: whether details are wanted, a start offset and a count.
 * writeToParcel and the Parcel constructor must keep the same order (the boolean as one byte, then
 * offset, then limit). Otherwise the fields read back shifted.
 */
package com.heytap.cloud.usercenter;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudGuideOperateContract$ContactQuery implements Parcelable {

    // 是否需要所有联系人的具体信息
    public boolean withDetail;
    // 偏移
    public int offset;
    // 查询数量
    public int limit;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.withDetail ? (byte) 1 : (byte) 0);
        dest.writeInt(this.offset);
        dest.writeInt(this.limit);
    }

    public CloudGuideOperateContract$ContactQuery() {
    }

    protected CloudGuideOperateContract$ContactQuery(Parcel in) {
        // Any nonzero byte reads as true, which matches the 1 or 0 written above.
        this.withDetail = in.readByte() != 0;
        this.offset = in.readInt();
        this.limit = in.readInt();
    }

    /**
     * CREATOR lets Android rebuild instances when a Bundle is unparcelled.
     */
    public static final Creator<CloudGuideOperateContract$ContactQuery> CREATOR = new Creator<CloudGuideOperateContract$ContactQuery>() {
        @Override
        public CloudGuideOperateContract$ContactQuery createFromParcel(Parcel source) {
            return new CloudGuideOperateContract$ContactQuery(source);
        }

        @Override
        public CloudGuideOperateContract$ContactQuery[] newArray(int size) {
            return new CloudGuideOperateContract$ContactQuery[size];
        }
    };
}
