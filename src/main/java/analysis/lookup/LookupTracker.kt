package analysis.lookup

import kotlin.reflect.jvm.internal.impl.incremental.components.Position
import kotlin.reflect.jvm.internal.impl.incremental.components.ScopeKind

/**
 * Records name lookups.
 */
interface LookupTracker {

    /** Whether this tracker records anything. */
    val isEnabled: Boolean

    /**
     * Reports a lookup for an identifier or name `name` that occurs in the
     * file [filePath] at [position].
     *
     * @param filePath the path of the source file that this reference comes from
     * @param position a position in the file [filePath]
     * @param scopeFqName the qualified name of the scope containing the reference
     * @param scopeKind the [ScopeKind] of that scope
     * @param name the name of the identifier that's being looked up
     */
    fun track(
        filePath: String,
        position: Position,
        scopeFqName: String,
        scopeKind: ScopeKind,
        name: String
    )

    /**
     * Tracker that records nothing; isEnabled is false so callers can test it before gathering
     * track arguments.
     */
    object NoOp : LookupTracker {
        override val isEnabled: Boolean
            get() = false

        // Every call is discarded without reading its arguments.
        override fun track(filePath: String, position: Position, scopeFqName: String, scopeKind: ScopeKind, name: String) = Unit
    }

}
