/*
 * Int codes for the switches, kept in separate groups that reuse 0 and 1, so a value means
 * something only within the group it is compared against.
 */
package de;

/** States and modes of the shared-album switch and of the module switches beside it. */
public final class AtlasConstants {

    public static final int STATE_DISABLED = 0;
    public static final int STATE_ENABLED = 1;

    public static final int STATE_INITIAL = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_CLOSED = 0;

    public static final int STATE_OFF = 0;
    public static final int STATE_BACKUP_ON = 1;
    public static final int STATE_BACKUP_ON_ALL = 2;
    public static final int STATE_SYNC_ON = 3;
    public static final int STATE_SYNC_ON_ALL = 4;

    public static final int SWITCH_STATE_CLOSED = 0;
    public static final int SWITCH_STATE_OPEN = 1;
    public static final int DEFAULT_SWITCH_ON = SWITCH_STATE_OPEN;
    public static final int DEFAULT_STATE = SWITCH_STATE_CLOSED;

    public static final int SYNC_MODE_CLOSE = 0;
    public static final int SYNC_MODE_FULL = 1;
    public static final int SYNC_MODE_INCREMENTAL = 2;

    public static final int ATLAS_TYPE = 1;
    public static final int ACTION_FULL_SYNC_WRAPPER = 1;

    private AtlasConstants() {
    }

    /**
     * Each on state from 1 to 4 counts as open, while 0 and negative values do not; for example,
     * isOpen(STATE_SYNC_ON) checks 3 > 0 and gives true.
     */
    public static boolean isOpen(int state) {
        return state > STATE_OFF;
    }
}
