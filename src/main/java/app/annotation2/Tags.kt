package app.annotation2

/**
 * Tag annotation holding a list of string values.
 */
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.ANNOTATION_CLASS
)
/**
 * Runtime retention keeps the tags readable through reflection. ANNOTATION_CLASS lets this tag
 * other annotations.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class Tags(vararg val value: String)
