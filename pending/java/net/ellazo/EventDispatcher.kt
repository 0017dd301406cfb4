/*
 * Contract for delivering an Event along with a ComponentLookup and extra, possibly null,
 * arguments.
 */
package net.ellazo

import com.heytap.common.Event

interface EventDispatcher {
    fun dispatch(event: Event, call: ComponentLookup, vararg obj: Any?)
}
