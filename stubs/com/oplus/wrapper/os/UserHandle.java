// Stands in for the phone vendor's system API wrapper com.oplus.wrapper.os.UserHandle: the user id of this process from its uid.
package com.oplus.wrapper.os;

import android.os.Process;

public class UserHandle {
    public static final int USER_SYSTEM = 0;
    public static final int USER_ALL = -1;
    public static final int PER_USER_RANGE = 100000;

    public static int myUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }

    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }
}
