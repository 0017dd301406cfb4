package typesystem

/**
 * Declares a flexible-bounds marker as a kind of flexible type.
 */
interface FlexibleTypeBoundsMarker : FlexibleTypeMarker
