package analysis.lookup

/**
 * Interface for objects that have a location in source code.
 */
interface HasLocation {
    /**
     * Gets the location in source code.
     */
    val location: SourceLocation
}
