package com.heytap.upgrade.enums;

/**
 * Which upgrade server the SDK asks: the normal one or the test one.
 */
public enum ServerType {
    SERVER_NORMAL,
    SERVER_TEST
}
