package aa

/** Remembers which page the user came from, for the statistics events. */
class PageHelper private constructor() {
    @Volatile
    private var pageSource: String = ""

    fun setPageSource(source: String?) {
        pageSource = source ?: ""
    }

    fun getPageSource(): String = pageSource

    companion object {
        @JvmStatic
        val instance: PageHelper by lazy { PageHelper() }
    }
}
