package com.heytap.cloudkit.libcommon.track;

/**
 * How a cloud kit track event travels: NORMAL through the track agent, LOG stored in the track
 * table and uploaded in batches. Stored by ordinal, so the order stays.
 */
public enum CloudTrackType {
    NORMAL,
    LOG
}
