package typesystem

/**
 * Declares a subtype check between two simple types, inherited by TypeSystemContext.
 */
interface SubtypingChecker {
    fun isSubtypeOf(type1: SimpleTypeMarker, type2: SimpleTypeMarker): Boolean
}
