/*
 * Base card data. The title and summary are set once in the constructor and can be read from
 * outside. The padding values can change only inside this class. Keyword and hint lists are
 * mutable.
 */
package app.card

open class CardBase {

    var paddingLeft = 0
        private set
    var paddingTop = 0
        private set
    var paddingBottom = 0
        private set

    var title: CharSequence
        private set
    var summary: CharSequence
        private set

    val keywords: MutableList<String> = mutableListOf()

    val hints: MutableList<String> = mutableListOf()

    constructor(title: CharSequence, summary: CharSequence) {
        this.title = title
        this.summary = summary
    }

}
