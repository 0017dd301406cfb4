package highlight

/**
 * Texts of the license dialog: the two link texts that are highlighted (user agreement first,
 * privacy policy second) and the pattern that holds them as its two placeholders.
 */
data class AgreementHighlightTexts(
    val first: String,
    val second: String,
    val pattern: String
)
