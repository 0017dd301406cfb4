package app.router

/**
 * Mutable result holder whose code starts at -998 and whose value stays null until set.
 */
open class ResultState<T> {
    var code: Int = -998
    var value: T? = null

    companion object {
    }
}
