/*
 * Maps a region number to the base host for static or REST feedback requests, with one fallback
 * host for unlisted regions.
 */
package feedback2

/**
 * feedback url 构造类
 */
object FeedbackUrlBuilder {
    /**
     * Regions 1 and 2 get their own host; region 0 and any other value, such as -1 or 7, return
     * the same default host.
     */
    fun buildStaticUrl(environment: Int, region: Int): String {
        return when (region) {
            0 -> {
                "https://static-sg-feedback.cloudservice.example"
            }
            1 -> {
                "https://static-in-feedback.cloudservice.example"
            }
            2 -> {
                "https://static-vn-feedback.cloudservice.example"
            }
            else -> {
                "https://static-sg-feedback.cloudservice.example"
            }
        }
    }

    /**
     * Follows the same region rules as buildStaticUrl, so both URLs always point to the same
     * region.
     */
    fun buildRestUrl(environment: Int, region: Int): String {
        return when (region) {
            0 -> {
                "https://rest-sg-feedback.cloudservice.example"
            }
            1 -> {
                "https://rest-in-feedback.cloudservice.example"
            }
            2 -> {
                "https://rest-vn-feedback.cloudservice.example"
            }
            else -> {
                "https://rest-sg-feedback.cloudservice.example"
            }
        }
    }
}
