package typesystem

/**
 * Declares the simple-type marker under the general Kotlin type marker.
 */
interface SimpleTypeMarker : KotlinTypeMarker
