/*
 * Names three backup stages, each enum constant carrying a fixed lowercase string label.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.stagediff;

public enum StageState {
    FIRST_STAGE("first_stage"), SECOND_STAGE("second_stage"), NON_INCREMENT("non_increment");

    private final String state;

    StageState(String state) {
        this.state = state;
    }

    /**
     * Returns that label, such as second_stage for SECOND_STAGE.
     */
    public String getState() {
        return state;
    }
}
