/*
 * Generic predicate that tests a target of type T.
 */
package com.heytap.cloud.backuprestore.bswitch;

public interface BackupSwitchMatcher<T> {
    boolean match(T target);
}
