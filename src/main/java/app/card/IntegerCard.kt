/*
 * A card with empty title and summary and a nullable values array that can be set only inside this
 * class.
 */
package app.card

class IntegerCard : CardBase {

    var values: Array<Int?>? = null
        private set

    protected constructor() : super("", "") {

    }

}
