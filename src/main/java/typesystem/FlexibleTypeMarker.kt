package typesystem

/**
 * Declares the flexible-type marker under the general Kotlin type marker.
 */
interface FlexibleTypeMarker : KotlinTypeMarker
