package typesystem

/**
 * Declares a definitely-not-null marker as a kind of flexible type.
 */
interface DefinitelyNotNullTypeMarker : FlexibleTypeMarker
