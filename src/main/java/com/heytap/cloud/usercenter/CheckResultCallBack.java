/*
 * Serializable callback that receives one boolean check result.
 */
package com.heytap.cloud.usercenter;

import java.io.Serializable;

public interface CheckResultCallBack extends Serializable {
    void checkResult(boolean result);
}
