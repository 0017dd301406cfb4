/*
 * Single boolean check contract; what true means is left to implementations.
 */
package com.heytap.cloud.market.backup;

public interface BackupChecker {
    boolean check();
}
