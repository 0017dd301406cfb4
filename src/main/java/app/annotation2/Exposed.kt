package app.annotation2

/**
 * Method annotation carrying a name and an export flag.
 * - value: name assigned to the method
 * - export: whether the method is exported
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Exposed(
    val value: String,
    val export: Boolean = false,
)
