/*
 * Two integer error codes exposed as interface constants for comparison.
 */
package com.nearme.dalnetia.module.collection;

public interface DiskCollectErrCode {
    int CODE_TRY_LATER = 6001;
    int CODE_SPACE_NOT_ENOUGH = 5004;
}
