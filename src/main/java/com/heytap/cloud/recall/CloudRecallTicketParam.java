/*
 * Holds two strings, result and ticket; @Keep keeps them through code shrinking.
 */
package com.heytap.cloud.recall;

import androidx.annotation.Keep;

@Keep
public class CloudRecallTicketParam {
    public String result;
    public String ticket;
}
