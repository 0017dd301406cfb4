/*
 * Exposes switch-state integers taken from the nested enum, so SWITCH_ON is 1 and SWITCH_OFF is 0.
 */
package com.heytap.cloud.compat.p2qmigrate;

public class P2QConstants {
    /**
     * 开关状态
     */
    public static final int SWITCH_ON = SwitchState.OPEN_ALL.state;
    public static final int SWITCH_OFF = SwitchState.CLOSE.state;

    public enum SwitchState {
        CLOSE(0),
        OPEN_ALL(1);

        public final int state;

        SwitchState(int state) {
            this.state = state;
        }
    }
}
