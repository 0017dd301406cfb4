/*
 * Takes a ReflectionUtils value and a position as plain constructor parameters and stores neither.
 */
package app.card

import util.ReflectionUtils

class CardPositionSpec(
    cardPositionPredicate: ReflectionUtils,
    position: Int
) {

    // Construction always fails.
    init {
        throw NullPointerException()
    }

}
