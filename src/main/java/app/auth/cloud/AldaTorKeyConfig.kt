package app.auth.cloud

/**
 * The four credentials travel together. AldaTorConfig defines default, fallback and alternate
 * sets.
 */
data class AldaTorKeyConfig(
    val appId: String,
    val appPkgId: String,
    val appKey: String,
    val appSecretKey: String
)
