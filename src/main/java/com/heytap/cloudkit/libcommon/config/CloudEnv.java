package com.heytap.cloudkit.libcommon.config;

/**
 * Server environment the cloud kit talks to; only RELEASE is the production service.
 */
public enum CloudEnv {
    RELEASE, PRE, TEST1, DEV
}
