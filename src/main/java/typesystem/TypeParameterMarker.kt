package typesystem

/**
 * Declares a type-parameter marker that also acts as a type constructor.
 */
interface TypeParameterMarker : TypeConstructorMarker
