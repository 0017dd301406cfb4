package typesystem

/**
 * Declares a captured marker that is also a simple type.
 */
interface CapturedSimpleTypeMarker : SimpleTypeMarker
