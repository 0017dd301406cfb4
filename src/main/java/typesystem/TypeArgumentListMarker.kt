package typesystem

/**
 * Declares a standalone marker for a list of type arguments.
 */
interface TypeArgumentListMarker
