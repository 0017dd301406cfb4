package comparison

/**
 * Extends ComparisonBase without adding any members of its own.
 */
open class ComparisonDefaults : ComparisonBase()
