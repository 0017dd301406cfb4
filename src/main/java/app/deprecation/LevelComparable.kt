package app.deprecation

import kotlin.reflect.jvm.internal.impl.resolve.deprecation.DeprecationLevelValue

/**
 * Sorts by deprecation level. On a tie only an inactive this against an active other gives 1; the
 * reverse pair gives 0.
 */
abstract class LevelComparable : Comparable<LevelComparable> {
    abstract val deprecationLevel: DeprecationLevelValue

    abstract val isActive: Boolean

    override fun compareTo(other: LevelComparable): Int {
        val result = deprecationLevel.compareTo(other.deprecationLevel)
        // On equal levels an inactive entry sorts after an active one
        return if (result == 0 && !isActive && other.isActive) 1 else result
    }
}
