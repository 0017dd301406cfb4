/*
 * Empty interface; implementing it adds only the type, no methods.
 */
package com.heytap.cloud.ui.preference;

public interface CloudPreferenceMarker {
}
