/*
 * A callback with a single onChange method that takes no arguments, so the receiver learns that a
 * change happened but not what changed.
 */
package com.cloud.base.commonsdk.cloudconfig;

public interface CloudConfigChangeListener {
    void onChange();
}
