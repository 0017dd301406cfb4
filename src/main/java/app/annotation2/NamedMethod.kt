package app.annotation2

/**
 * Assigns a name to a method.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NamedMethod(
    val value: String,
)
