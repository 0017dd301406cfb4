/*
 * Maps integer switch codes 0 to 4 onto named states, and groups those codes into sync-open and
 * backup-open sets. The two sets do not overlap, so no code counts as both.
 */
package com.heytap.cloudkit.libsync.peldavan.bean;

/**
 * 代表在cloudKit层的SyncSwitch
 *
 */
public enum SwitchState {
    /**
     * 关闭
     */
    CLOSE(0),

    /**
     * 打开
     */
    OPEN_ALL(1),
    /**
     * 仅wifi情况下打开
     */
    OPEN_ONLY_WIFI(2),

    /**
     * 备份打开,不影响同步开关状态
     */
    OPEN_BACKUP_ALL(3),

    /**
     * 备份仅wifi情况下打开
     */
    OPEN_BACKUP_ONLY_WIFI(4);

    /**
     * The code that is stored and compared; getSwitchState reverses this mapping.
     */
    public final int state;

    SwitchState(int i) {
        state = i;
    }

    /**
     * Scans values() in order. For example, 2 gives OPEN_ONLY_WIFI, while an unknown code such as
     * 5 or -1 gives null, so callers must null-check.
     */
    public static SwitchState getSwitchState(int tempSwitchState) {
        for (SwitchState switchState : values()) {
            if (switchState.state == tempSwitchState) {
                return switchState;
            }
        }
        return null;
    }

    /**
     * 备份开关是否打开
     * 
     * @return true：开，false：关
     */
    public static boolean isBackupSwitchOpen(int tempSwitchState) {
        // True only for codes 3 and 4; CLOSE (0) and the sync codes 1 and 2 give false.
        return tempSwitchState == OPEN_BACKUP_ALL.state || tempSwitchState == OPEN_BACKUP_ONLY_WIFI.state;
    }

    /**
     * 同步开关是否打开
     * 
     * @return true：开，false：关
     */
    public static boolean isSyncSwitchOpen(int tempSwitchState) {
        // True only for codes 1 and 2; backup code 3 gives false even though it is an open state.
        return tempSwitchState == OPEN_ALL.state || tempSwitchState == OPEN_ONLY_WIFI.state;
    }
}
