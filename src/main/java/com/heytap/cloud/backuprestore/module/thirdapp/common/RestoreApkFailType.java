/*
 * Four failure kinds for a restored APK, with no data or behavior attached.
 */
package com.heytap.cloud.backuprestore.module.thirdapp.common;

public enum RestoreApkFailType {
    ONLY_CLICK_RETRY,
    VIA_OTHER_MEANS,
    IN_STORE_INSTALL,
    LOCAL_INSTALL
}
