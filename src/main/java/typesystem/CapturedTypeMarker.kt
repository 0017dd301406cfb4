package typesystem

/**
 * Declares a captured type marker that is also a simple type.
 */
interface CapturedTypeMarker : SimpleTypeMarker
