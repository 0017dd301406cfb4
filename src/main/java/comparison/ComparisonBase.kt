package comparison

/**
 * Extends ComparisonUtils without adding any members of its own.
 */
open class ComparisonBase : ComparisonUtils()
