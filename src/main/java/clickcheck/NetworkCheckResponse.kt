package clickcheck

/**
 * The response carried through the cancel-backup network check chain; the checks pass or fail the
 * chain without setting anything on it.
 */
class NetworkCheckResponse
