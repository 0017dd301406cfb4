/*
 * Carries one success flag, false until set; @Keep protects the class from code shrinking.
 */
package com.heytap.cloud.backup.bean

import androidx.annotation.Keep

@Keep
public class DeleteDeviceFullResp {
    public var success: Boolean = false
}
