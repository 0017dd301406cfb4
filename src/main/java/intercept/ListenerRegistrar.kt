/*
 * Adds and removes EnvironmentObserver listeners on an implementing registry.
 */
package intercept

import app.devicestatus.EnvironmentObserver

interface ListenerRegistrar {
    fun addListener(listener: EnvironmentObserver)

    fun removeListener(listener: EnvironmentObserver)
}
