/*
 * A single shared instance of the logging settings' IMEI provider interface, declaring no members
 * of its own.
 */
package cloud.mivetra;

import com.heytap.log.Settings;

public final class DefaultImeiProvider implements Settings.IImeiProvider {
    public static final DefaultImeiProvider INSTANCE = new DefaultImeiProvider();

    private DefaultImeiProvider() {
    }
}
