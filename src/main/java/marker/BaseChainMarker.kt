package marker

/**
 * Base of the chain marker interfaces; it adds no members.
 */
interface BaseChainMarker
