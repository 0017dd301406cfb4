package com.heytap.httpdns.env;

/**
 * Server environment of the network library: production, test or development.
 */
public enum ApiEnv {
    RELEASE, TEST, DEV
}
