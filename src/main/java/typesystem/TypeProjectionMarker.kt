package typesystem

/**
 * Declares a standalone marker for type projections, with no supertype.
 */
interface TypeProjectionMarker
