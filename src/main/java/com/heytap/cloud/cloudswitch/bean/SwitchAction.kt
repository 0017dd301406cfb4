/*
 * Lists the reasons a switch change can carry, each paired with the string used as its action;
 * SAVE_COST_ACTION is the one CheckCloseManager uses.
 */
package com.heytap.cloud.cloudswitch.bean

enum class SwitchAction(val action: String) {
    ONE_KEY_OPEN("onekey_open"),

    USER_CLICK("user_upload"),

    BACKUP("backup"),

    PRE_AUTOR_ACTION("pre_autor_action"),

    PUSH_ACTION("push"),

    SAVE_COST_ACTION("save_cost_close"),

    REVOKE_USER_LICENSE_ACTION("revoke_user_license"),

    /** 开机引导 */
    BOOT_PAGE_ACTION("boot_page_action"),

    ACCOUNT_GUIDE_ACTION("account_guide_action"),

    HOMEPAGE("homepage"),

    BASE_CALLER_CMD("base2BackupExecutor"),

    EXP_OFF_LINE("expOffLine");
}
