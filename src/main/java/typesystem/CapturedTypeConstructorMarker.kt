package typesystem

/**
 * Declares a captured constructor marker, usable wherever constructors are expected.
 */
interface CapturedTypeConstructorMarker : TypeConstructorMarker
