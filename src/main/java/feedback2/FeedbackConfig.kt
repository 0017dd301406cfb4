/*
 * Stores environment and region, both starting at 0, and rebuilds the static and REST URLs from
 * them on every read.
 */
package feedback2

/**
 * feedback 服务配置
 */
object FeedbackConfig {
    @JvmStatic
    var environment = 0
    @JvmStatic
    var region = 0
    private var buildType = "prod"
    @JvmStatic
    val staticUrl get() = FeedbackUrlBuilder.buildStaticUrl(environment, region)
    @JvmStatic
    val restUrl get() = FeedbackUrlBuilder.buildRestUrl(environment, region)
}
