package aa

/** The page the user came from, for the statistics events. */
class PageHelper private constructor() {
    private val pageSource: String = ""

    fun getPageSource(): String = pageSource

    companion object {
        @JvmStatic
        val instance: PageHelper by lazy { PageHelper() }
    }
}
