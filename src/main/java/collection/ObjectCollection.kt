package collection

/**
 * Read-only Collection of Any, so it offers no way to add or remove elements.
 */
open class ObjectCollection : Collection<Any> {
    override val size: Int get() = TODO("size")

    override fun isEmpty(): Boolean = TODO("isEmpty")

    override fun contains(element: Any): Boolean = TODO("contains")

    override fun containsAll(elements: Collection<Any>): Boolean = TODO("containsAll")

    override fun iterator(): Iterator<Any> = TODO("iterator")
}
