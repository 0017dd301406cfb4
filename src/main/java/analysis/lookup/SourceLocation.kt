package analysis.lookup

import kotlin.reflect.jvm.internal.impl.incremental.components.Position

/**
 * Interface which represents a location in source code.
 */
interface SourceLocation {
    /**
     * The path to the source file containing the name reference.
     */
    val filePath: String

    /**
     * The position of the name reference in the source code.
     */
    val position: Position
}
