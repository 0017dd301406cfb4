package typesystem

/**
 * Marker of a type constructor, the part of a type without its arguments.
 */
interface TypeConstructorMarker
