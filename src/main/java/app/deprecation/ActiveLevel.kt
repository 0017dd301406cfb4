/*
 * Base for LevelComparable subclasses whose isActive is fixed to true, leaving deprecationLevel to
 * them.
 */
package app.deprecation

abstract class ActiveLevel : LevelComparable() {
    override val isActive: Boolean
        get() = true
}
