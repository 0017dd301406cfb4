package typesystem

/**
 * Declares a type-variable marker that also acts as a type constructor.
 */
interface TypeVariableMarker : TypeConstructorMarker
