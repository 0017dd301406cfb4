package typesystem

/**
 * Base marker of every type the type system methods take and return.
 */
interface KotlinTypeMarker
