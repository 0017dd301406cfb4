package typesystem

/**
 * Marker of one type argument of a type.
 */
interface TypeArgumentMarker
