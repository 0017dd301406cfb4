package xmlpath

/**
 * Container 文件的 xmlPath 构建器。
 */
object ContainerPathBuilder {

    /**
     * dataIndex is zero-based but XPath positions start at 1, so index 0 yields Directory[1].
     */
    fun buildItemPath(dataIndex: Int): String =
        "Container:Directory[${dataIndex + 1}]/Container:Item"
}
