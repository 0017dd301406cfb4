/*
 * Maps a collect state to a NotifyStatus value: failed states 4, 8 and 20 give TASK_FAILED, 2
 * gives TASK_ADD, 3 gives TASK_SUCCESS, 5 gives TASK_NO_SPACE, and anything else gives -1.
 */
package com.nearme.dalnetia.module.collection;

public class CollectStatusHelper {

    public static int getNotificationType(int status) {
        if (isFailed(status)) {
            return 2;
        }
        if (status == 2) {
            return 0;
        }
        if (status == 3) {
            return 1;
        }
        if (status == 5) {
            return 3;
        }

        return -1;
    }

    /**
     * 1. 云侧失败
     * 2. 下载失败
     * 3. 转存失败
     */
    public static boolean isFailed(int status) {
        return status == 4
                || status == 20
                || status == 8;
    }
}
