/*
 * A card whose title and summary default to empty text, with added mutable id and tag lists.
 */
package app.card

class CardContent(
    title: CharSequence = "",
    summary: CharSequence = ""
) : CardBase(title, summary) {

    val ids: MutableList<Int> = mutableListOf()
    val tags: MutableList<String> = mutableListOf()


}
